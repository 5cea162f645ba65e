// Stand-in for the Tencent COS SDK: the result of an upload, with the object's URLs.
package com.tencent.cos.model;

public class PutObjectResult extends COSResult {

    public String url;
    public String access_url;
    public String resource_path;
    public String source_url;
}
