/*
 * Holds shared constants; PermissionCode groups user permission codes.
 */
package com.kj.kdff.letterindex.adapter;

public class CommonString {


    public class PermissionCode{
        //用户的权限  用户教师端
        public static final int TEACHER=1;
    }

}
