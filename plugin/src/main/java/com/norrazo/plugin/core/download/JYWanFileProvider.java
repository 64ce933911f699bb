package com.norrazo.plugin.core.download;

import android.support.v4.content.FileProvider;

/**
 FileProvider 自定义FileProvider
 **/
public class JYWanFileProvider extends FileProvider {
}
