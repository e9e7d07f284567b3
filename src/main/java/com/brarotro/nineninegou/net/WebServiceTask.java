/*
 * Runs one SOAP 1.1 call on a background thread and reports back through a UICallBack on the main
 * thread. The constructor stores the operation name and string parameters, and setTag must be
 * called before execute for the tag to reach onSuccessful. doInBackground builds and sends the
 * envelope. onPostExecute routes a non-null response to onSuccessful and anything else to
 * onNetError.
 */
package com.brarotro.nineninegou.net;

import android.os.AsyncTask;

import com.brarotro.nineninegou.net.HttpVolley.UICallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 *
 * 调用webservice的异步任务
 */

public class WebServiceTask extends AsyncTask {

    /**
     * 外网服务器接口地址
     */
    public static final String SERVICE_NAMESPACE = "http://webservice.shop.example/";
    /**
     * Read once when the class loads, from the service.url system property if set, otherwise from
     * the built-in default.
     */
    public static final String SERVICE_URL = System.getProperty("service.url", "https://webservice.shop.example/99buy.asmx");

    private String apiName;
    private HashMap<String, String> param;
    private UICallBack callBack;
    /**
     * A caller-chosen number echoed back in onSuccessful so one callback can tell several requests
     * apart; it stays 0 unless setTag is called.
     */
    private int tag;

    public WebServiceTask(String apiName,HashMap<String, String> param,UICallBack callBack){
        this.apiName = apiName;
        this.param = param;
        this.callBack = callBack;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        HttpTransportSE ht = new HttpTransportSE(SERVICE_URL);
        try {
            ht.debug = true;
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            SoapObject soapObject =
                    new SoapObject(SERVICE_NAMESPACE, apiName);
            // 这里的命名空间和方法名都不能错
            if (param != null){
                Iterator iter = param.keySet().iterator();
                while (iter.hasNext()) {
                    Object key = iter.next();// key
                    soapObject.addProperty(key.toString(), param.get(key));// 方法里面需要的参数名和参数名的值
                }
            }
            // 将SoapObject对象设置为 SOAP请求信息
            envelope.bodyOut = soapObject;
            // dotNet mode makes ksoap2 encode the request in the form that .NET ASMX services
            // expect.
            envelope.dotNet = true;
            ht.call(SERVICE_NAMESPACE+apiName, envelope);
            Object response = envelope.getResponse();//返回的信息 String或者SoapObject
            return response;
        } catch (SoapFault soapFault) {
            soapFault.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Null covers both a caught exception and an empty response, and both are reported as the
        // same network error. Otherwise the response's toString() is passed on together with the
        // tag.
        if (o != null) {
            callBack.onSuccessful(o.toString(), tag);
        } else {
            callBack.onNetError("请求服务器失败，请重试！");
        }
    }
}
