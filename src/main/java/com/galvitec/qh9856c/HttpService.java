/*
 * Sends a form-encoded POST request to a URL and returns the response body as a string. Parameters
 * arrive as "name:value" strings and are joined into an "a=1&b=2" body. The cookie argument must
 * not be null. An empty cookie string means the caller has no session yet. In that case the
 * reply's Set-Cookie header, with a domain suffix added, is appended after a "#=#" separator so
 * the caller can split the body from the cookie.
 */
package com.galvitec.qh9856c;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

class HttpService {

    static String httpPost(String path, String[] params, String cookie) throws IOException {
        URL url = new URL(path);
        String replyCookie = "";
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        //设置请求方法
        connection.setRequestMethod("POST");
        //设置请求超时
        connection.setReadTimeout(8000);
        //设置连接超时
        connection.setConnectTimeout(8000);

        String data = "";
        if (params != null) {
            for (int position = 0; position < params.length; position++) {
                // Splitting is on every colon, and only the piece between the first and second
                // colon is used as the value, so a colon inside a value must arrive as "%3a". For
                // example "pwd:a%3ab" becomes "a:b" and is then encoded as "pwd=a%3Ab".
                String[] temp = params[position].split(":");
                // A parameter with no value, such as "key" or "key:", yields "key= " with a
                // literal trailing space.
                if (temp.length == 1) {
                    if (position == 0) {
                        data += temp[0] + "= ";
                    } else {
                        data += "&" + temp[0] + "= ";
                    }
                } else {
                    if (temp[1].contains("%3a")) {
                        temp[1] = temp[1].replaceAll("%3a", ":");
                    }
                    if (position == 0) {
                        data += temp[0] + "=" + URLEncoder.encode(temp[1], "UTF-8");
                    } else {
                        data += "&" + temp[0] + "=" + URLEncoder.encode(temp[1], "UTF-8");
                    }
                }
            }
        }

        //设置请求头
        connection.setRequestProperty("Connection", "keep-alive");
        if (!cookie.equals("")) {
            connection.setRequestProperty("Cookie", cookie);
        }
        //告诉服务器请求实体类型
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        //告诉服务器请求实体长度
        connection.setRequestProperty("Content-Length", String.valueOf(data.getBytes().length));
        //启动输出
        connection.setDoOutput(true);
        //启动输入
        connection.setDoInput(true);

        String results = null;

        //获取输出流，向服务器传输数据
        OutputStream outputStream = connection.getOutputStream();
        //将数据写到输出流中
        outputStream.write(data.getBytes());
        //刷新输出流
        outputStream.flush();
        outputStream.close();

        // The body is read only on HTTP 200. Otherwise results stays null and replyCookie stays
        // empty, so a call without a cookie returns "null#=#".
        if (connection.getResponseCode() == 200) {
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int temp;
            while ((temp = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, temp);
            }
            inputStream.close();
            byteArrayOutputStream.close();
            results = new String(byteArrayOutputStream.toByteArray());

            // getHeaderField returns null when the header is absent, giving "null; domain=..." in
            // that case.
            replyCookie = connection.getHeaderField("Set-Cookie") + "; domain=" + GlobalVariable.HTTP_WEB;
        }
        connection.disconnect();
        if (cookie.equals("")) {
            return results + "#=#" + replyCookie;
        } else {
            return results;
        }
    }

}
