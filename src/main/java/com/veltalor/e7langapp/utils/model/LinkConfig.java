/*
 * Serializable link target: a jump type, target activity class and URL, plus display fields,
 * defaulting to type Nul and ActivityLoading.
 */
package com.veltalor.e7langapp.utils.model;

import com.veltalor.e7langapp.activity.loading.ActivityLoading;

import java.io.Serializable;

public class LinkConfig implements Serializable{

    public enum JumpType{
        WEB,ACT,Nul
    }

    public JumpType type = JumpType.Nul;
    public Class targetClass = ActivityLoading.class;
    public String url = "http://www.baidu.com";
    public int index;
    public String title;
    public String content;
    public String imagePath;
    public int requestCode = 1002;
}
