/*
 * Writes a string to a named file in the app's external "record" directory, replacing any earlier
 * content, and reports whether the write succeeded.
 */
package com.galvitec.qh9856c;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileService
{

    // 该方法用于保存txt中的内容
    public boolean saveContent_txt(Context context, String filename, String content)
    {
        OutputStream outputStream = null;
        // FileOutputStream truncates an existing file, and getBytes encodes with the platform
        // default charset.
        try
        {
            // 得到文件在手机上的路径
            File file = new File(context.getExternalFilesDir("record"), filename);
            // 文件输出流用于将数据写入文件
            outputStream = new FileOutputStream(file);
            // 将信息写入文件
            outputStream.write(content.getBytes());
            // 保存文件成功
            return true;
        } catch (IOException e)
        {
            e.printStackTrace();

            return false;
        } finally
        {
            // 关闭文件
            try
            {
                if (outputStream != null)
                {
                    // A close failure is only logged, so the method can still return true.
                    outputStream.close();
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

    }
}
