package com.norrazo.plugin.easypermissions.v4.content;

/**
 * The support library's FileProvider under the SDK's own name.
 */
public class FileProvider extends android.support.v4.content.FileProvider {
}
