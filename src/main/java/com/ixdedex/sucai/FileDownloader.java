package com.ixdedex.sucai;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileDownloader {
    private FileUtil fileUtil=null;
    public FileDownloader()
    {
        fileUtil=new FileUtil();
    }
    public int downloadFile(String dir, String fileName,String URL )
    {
/*
* 0. 下载成功
* 1. 文件已经存在
* 2. 下载出错
* */
        int flag=0;
        // isExist joins dir and fileName with no separator, so dir must end with one for this
        // check to match the file IS2SD writes.
        if(fileUtil.isExist(dir,fileName))
        {
            //文件已经存在
            flag=1;
        }else{
            InputStream is=fileUtil.getIS(URL);
            // A null stream from getIS reaches IS2SD, whose read then fails; the error is caught
            // there, the file is deleted and null comes back, so this counts as flag 2.
            File resultFile=fileUtil.IS2SD(is,dir,fileName);
            if(resultFile==null||resultFile.length()==0)
            {
                //下载出错
                flag=2;
            }
        }
        return flag;
    }
    public String download(String URL){
        String result ="";
        StringBuffer sb = new StringBuffer();
        String line = null;
        BufferedReader buffer = null;
        InputStream is=fileUtil.getIS(URL);
         // getIS returns null on a non-200 status or a request error; callers then get an empty
         // string.
         if (is == null) return result;
         buffer = new BufferedReader( new InputStreamReader(is));
        try {
            // Line breaks are dropped: lines are joined with nothing between them.
            while ((line = buffer.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            try {
                buffer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        result = sb.toString();
        return result;
    }
}
