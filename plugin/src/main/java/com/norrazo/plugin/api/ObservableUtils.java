/*
 * Connects the plugin to the host's event hub. The hub is a HostObservable, passed in directly or
 * got by calling a public getEventObservable method on a host object through reflection. All of
 * its observers are then replaced by one observer. That observer parses String notifications as
 * BaseEvent JSON and runs the matching ObservableEvent from ObservableEventFactory. Payloads that
 * are not Strings, or that have no event name, are ignored.
 */
package com.norrazo.plugin.api;

import com.norrazo.plugin.api.business.ObservableEvent;
import com.norrazo.plugin.api.business.ObservableEventFactory;
import com.norrazo.plugin.bridge.HZObservable;
import com.norrazo.plugin.bridge.HostObservable;
import com.norrazo.plugin.bridge.Observer;
import com.norrazo.plugin.core.lib.utils.GsonUtil;
import com.norrazo.plugin.core.lib.utils.Log91;
import com.norrazo.plugin.model.BaseEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/***
 * 反射工具类
 */
public class ObservableUtils {
    private static ObservableUtils instance;
    private ObservableUtils(){}
    public static ObservableUtils getInstance() {
        if (instance==null) {
            instance=new ObservableUtils();
        }
        return instance;
    }

    /**
     * A non-null object wins, and the observable is used only when object is null. When both are
     * null, nothing happens.
     */
    public void setEventObservable(Object object,HostObservable observable) {
        if (object!=null) {
            setEventObservable(object);
        } else if (observable!=null){
            setObservable(observable);
        }
    }

    //反射 设置事件通知中心
    public void setEventObservable(Object object) {
        try{
            // getMethod finds only public methods, inherited ones included. A missing method ends
            // in NoSuchMethodException, which is printed and not rethrown.
            Method method =object.getClass().getMethod("getEventObservable");
            Log91.i("getEventObservable-->"+method);
            setObservable((HostObservable) method.invoke(object));
        }catch (InvocationTargetException e) {
            e.printStackTrace();
        }catch (IllegalAccessException e) {
            e.printStackTrace();
        }catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }catch (Throwable e){
            Log91.i("Observable error:",e.getMessage());
        }
    }

    //设置事件通知中心
    private void setObservable(HostObservable eventObservable) {
        if (eventObservable==null) {
            return;
        }
        Log91.i("observable-->"+eventObservable);
        // Clearing the observers before adding one keeps repeated calls from stacking observers.
        eventObservable.deleteObservers();
        eventObservable.addObserver(new Observer() {
            @Override
            public void update(HZObservable observable, Object data) {
                if (data instanceof String) {
                    String json= (String) data;
                    BaseEvent baseEvent= GsonUtil.parseJsonToBean(json,BaseEvent.class);
                    if (baseEvent != null && baseEvent.getEventName() != null){
                        Log91.i("getEventName-->"+baseEvent.getEventName());
                        ObservableEvent event=ObservableEventFactory.getObservableEvent(baseEvent.getEventName());
                        if (event!=null) {
                            // The event's data is serialized back to a JSON string before run.
                            // When the data is null, setData is skipped and the event runs with
                            // whatever data it already holds.
                            if (baseEvent.getData()!=null) {
                                event.setData(GsonUtil.beanToJSONString(baseEvent.getData()));
                            }
                            event.run();
                            Log91.i("执行事件", baseEvent.getEventName());
                        }
                    }
                }
            }
        });
    }

}
