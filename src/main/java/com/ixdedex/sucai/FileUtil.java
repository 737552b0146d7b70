package com.ixdedex.sucai;

import android.os.Environment;
import android.util.Log;

import com.ixdedex.tools.LogCat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileUtil {
    /**
     * Static, so every new FileUtil rewrites the shared base path; it always ends with the
     * separator.
     */
    private static String SDPATH;

    public FileUtil() {
        SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator;
    }

    /*
	 * 在sd卡上建立文件
	 * @param String fileName
	 * */
    public File createFile(String fileName){
        // fileName is taken relative to the external storage root; a failed create is only logged
        // and the File is still returned.
        File file=new File(SDPATH+fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
	/*
	 * 在sd卡上创建文件夹
	 * */
    public File createDir(String dirName){
        File dir=new File(SDPATH+dirName+File.separator);
        // mkdir makes only the last level, so a dirName whose parent is missing is not created; an
        // existing directory is left as it is.
        dir.mkdir();
        return dir;
    }
	/*
	 * @param dirName;
	 * @param fileName;
	 * @return boolean
	 * */
    public boolean isExist(String dirName,String fileName){
        // No separator is put between dirName and fileName, so dirName must carry its own trailing
        // one.
        File file=new File(SDPATH+dirName+fileName);
        Log.i("aaa", file.getAbsolutePath());
        return file.exists();
    }
	/*
	 * 获取网络上的文件
	 * @param URL;
	 * @return InputStream
	 * */
    public InputStream getIS(String URL)
    {
        InputStream is=null;
        HttpClient client=new DefaultHttpClient();
        HttpGet get=new HttpGet(URL);
        try {
            HttpResponse response=client.execute(get);
            int stateCode=response.getStatusLine().getStatusCode();
            LogCat.aaa("响应吗"+stateCode);
            // Any status other than 200 gives a null stream without reading the body.
            if(stateCode==HttpStatus.SC_OK)
            {
                //请求成功
                HttpEntity entity=response.getEntity();
                is=entity.getContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }
	/*
	 * @param is InputStream
	 * @param dirName String;
	 * @param fileName String;
	 * @return File;
	 * */
    public File IS2SD(InputStream is,String dirName,String fileName)
    {
        File fileResult=null;
        OutputStream output=null;
        try {
            createDir(dirName);
            // Same path as isExist builds: dirName and fileName joined with no separator.
            fileResult=createFile(dirName+fileName);
            output=new FileOutputStream(fileResult);
            byte buffer[] =new byte[4*1024];
            int temp;
            // Throws if is is null or the read fails; the catch then deletes the empty or partial
            // file and returns null, which FileDownloader reads as a failed download.
            while ((temp=is.read(buffer))!=-1)
            {
                output.write(buffer,0,temp);
            }
            output.flush();
        } catch (Exception e) {
            Log.i("aaa", "下载出错");
            e.printStackTrace();
            if(fileResult!=null) fileResult.delete();
            fileResult=null;
        }finally{
            try {
                // output stays null if opening the file failed; the resulting exception is caught
                // and logged here, and the input stream is then not closed.
                output.close();
                if(is!=null) is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return fileResult;
    }
}
