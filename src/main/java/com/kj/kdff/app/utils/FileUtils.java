/*
 * Static file helpers built on java.io and Environment storage state. They copy a stream into a
 * file, build storage paths from SystemParams.LOCAL_FILE_URL, and check for, open, create and
 * recursively delete files and directories. Failures are logged or turned into null/false, and no
 * method throws.
 */
package com.kj.kdff.app.utils;

import android.os.Environment;

import com.caldeto.mylib.common.SystemParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    private FileUtils(){

    }

    /**
     * Any existing file is deleted first, so the result holds only the new bytes. Data is copied
     * in 1024-byte chunks until read returns -1. An IOException is logged rather than thrown,
     * which can leave a partial file.
     */
    public static void write(InputStream inputStream, File file) {
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            int length;
            byte[] buffer = new byte[1024];
            while ((length=inputStream.read(buffer))>-1){
                out.write(buffer, 0, length);
            }
            out.flush();
        } catch (IOException e) {
            CommUtils.log(e);
        } finally {
            // The caller's input stream is closed here, even after a failure, so the caller must
            // not reuse it. The output stream is closed by try-with-resources.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    CommUtils.log(e);
                }
            }

        }
    }


    /**
     * 当前手机是否有SDCard
     */
    public static boolean hasSDCard(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取文件存储的根目录
     */
    public static String getRootFilePath(){
        // With external storage mounted, the root is LOCAL_FILE_URL + "/"; otherwise it is
        // LOCAL_FILE_URL + "/data/".
        if(hasSDCard()){
            return SystemParams.LOCAL_FILE_URL + "/";
        }else{
            return SystemParams.LOCAL_FILE_URL + "/data/";
        }

    }

    /**
     * 文件的存储路径
     */
    public static String getSaveFilePath(){
        // Only the mounted branch ends in a slash: "<root>/files/" versus "<root>/data/files".
        if(hasSDCard()){
            return getRootFilePath() + "files/";
        }else{
            return getRootFilePath() + "files";
        }
    }

    /**
     * 文件是否存在
     */
    public static boolean fileIsExist(String filePath){
        // A null or empty path is logged and reported as absent.
        if (filePath == null || filePath.length() < 1){
            CommUtils.log("param invalid, filePath: " + filePath);
            return false;
        }
        File f = new File(filePath);
        return f.exists();
    }

    /**
     * 获得文件输入流
     */
    public static InputStream readFile(String filePath){
        // Returns null for a null path, for a missing file, or when opening fails. On success the
        // caller owns the stream and must close it.
        InputStream input = null;
        if (filePath == null){
            return null;
        }

        try{
            if (fileIsExist(filePath)){
                File f = new File(filePath);
                input = new FileInputStream(f);
            }
        }catch (Exception e){
            input = null;
        }

        return input;
    }

    /**
     * 创建目录
     */
    public static boolean createDirectory(String filePath){
        if (filePath == null) return false;

        File file = new File(filePath);
        // Returns true whenever anything already exists at the path, without checking that it is a
        // directory.
        if (file.exists() == true){
            return true;
        }

        return file.mkdirs();
    }

    /**
     * 递归删除文件夹或者目录下的文件
     */
    public static boolean deleteDirectory(String filePath){
        if (filePath == null){
            return false;
        }

        boolean status = false;
        File file = new File(filePath);
        if (file.exists()){
            if (file.isDirectory()){
                File [] files = file.listFiles();
                // listFiles can return null, and the loop guard then skips the children.
                // Subdirectories are emptied depth-first before the directory itself is removed.
                for (int i = 0; files != null && i < files.length; i ++){
                    CommUtils.log("delete filePath: " + files[i].getAbsolutePath());
                    if (files[i].isDirectory()){
                        // 递归调用
                        deleteDirectory(files[i].getAbsolutePath());
                    } else {
                        files[i].delete();
                    }
                }
            } // if (file.isDirectory()) end

            CommUtils.log("delete filePath: " + file.getAbsolutePath());

            file.delete();
            // status only records that the path existed. The results of the individual delete
            // calls are ignored.
            status = true;
        } // if (file.exists()) end

        return status;
    }

}
