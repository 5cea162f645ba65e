// Stand-in for the Tencent COS SDK: an object store kept in a local folder, the system property
// e7lang.cos.dir if set, else <java.io.tmpdir>/e7lang-cos. Object bucket/cosPath is the file
// <folder>/<bucket>/<cosPath>, and its URL is http://<bucket>.cos.example/<cosPath>. Each
// request runs on the caller's thread and ends in its listener's onSuccess or onFailed
// (code 0 is success; failures: -1 bad request, -2 no sign, -3 source file missing,
// -4 object exists, -5 SHA-1 mismatch, -6 no such object, -7 I/O error).
package com.tencent.cos;

import android.content.Context;

import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.CreateDirRequest;
import com.tencent.cos.model.CreateDirResult;
import com.tencent.cos.model.GetObjectRequest;
import com.tencent.cos.model.MoveObjectRequest;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.utils.SHA1Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class COSClient {

    private static final String HOST_SUFFIX = ".cos.example";

    private String appId;

    /**
     * In this stub the context, config and persistenceId are ignored; the real client takes its
     * region and network settings from the COSConfig it is given.
     */
    public COSClient(Context context, String appId, COSConfig config, String persistenceId) {
        this.appId = appId;
    }

    public void putObject(PutObjectRequest request) {
        PutObjectResult result = new PutObjectResult();
        String cosPath = clean(request.getCosPath());
        String srcPath = request.getSrcPath();
        File src = srcPath == null ? null : new File(srcPath);
        if (isEmpty(request.getBucket()) || cosPath == null) {
            fail(result, -1, "bad bucket or cosPath");
        } else if (isEmpty(request.getSign())) {
            fail(result, -2, "sign is empty");
        } else if (src == null || !src.isFile()) {
            fail(result, -3, "source file not found: " + srcPath);
        } else {
            File dest = objectFile(request.getBucket(), cosPath);
            if (dest.exists() && !"0".equals(request.getInsertOnly())) {
                fail(result, -4, "object already exists");
            } else if (request.getSha() != null
                    && !request.getSha().equalsIgnoreCase(SHA1Utils.getFileSha1(srcPath))) {
                fail(result, -5, "sha1 mismatch");
            } else {
                try {
                    copy(src, dest);
                    if (request.getListener() != null) {
                        request.getListener().onProgress(request, src.length(), src.length());
                    }
                    result.code = 0;
                    result.msg = "SUCCESS";
                    result.url = "http://" + request.getBucket() + HOST_SUFFIX + "/" + cosPath;
                    result.access_url = result.url;
                    result.source_url = result.url;
                    result.resource_path = "/" + appId + "/" + request.getBucket() + "/" + cosPath;
                } catch (IOException e) {
                    fail(result, -7, "write failed: " + e.getMessage());
                }
            }
        }
        if (request.getListener() != null) {
            if (result.code == 0) {
                request.getListener().onSuccess(request, result);
            } else {
                request.getListener().onFailed(request, result);
            }
        }
    }

    /**
     * Copies the object at an http://<bucket>.cos.example/<cosPath> URL to the save path.
     */
    public void getObject(GetObjectRequest request) {
        COSResult result = new COSResult();
        File src = fileOfUrl(request.getUrl());
        if (src == null) {
            fail(result, -1, "not an object url: " + request.getUrl());
        } else if (!src.isFile()) {
            fail(result, -6, "no such object");
        } else if (isEmpty(request.getSavePath())) {
            fail(result, -1, "no save path");
        } else {
            try {
                copy(src, new File(request.getSavePath()));
                if (request.getListener() != null) {
                    request.getListener().onProgress(request, src.length(), src.length());
                }
                result.code = 0;
                result.msg = "SUCCESS";
            } catch (IOException e) {
                fail(result, -7, "write failed: " + e.getMessage());
            }
        }
        if (request.getListener() != null) {
            if (result.code == 0) {
                request.getListener().onSuccess(request, result);
            } else {
                request.getListener().onFailed(request, result);
            }
        }
    }

    public void createDir(CreateDirRequest request) {
        CreateDirResult result = new CreateDirResult();
        String cosPath = clean(request.getCosPath());
        if (isEmpty(request.getBucket()) || cosPath == null) {
            fail(result, -1, "bad bucket or cosPath");
        } else if (isEmpty(request.getSign())) {
            fail(result, -2, "sign is empty");
        } else {
            File dir = objectFile(request.getBucket(), cosPath);
            if (dir.exists()) {
                fail(result, -4, "directory already exists");
            } else if (!dir.mkdirs()) {
                fail(result, -7, "mkdir failed");
            } else {
                result.code = 0;
                result.msg = "SUCCESS";
                result.ctime = System.currentTimeMillis() / 1000;
            }
        }
        if (request.getListener() != null) {
            if (result.code == 0) {
                request.getListener().onSuccess(request, result);
            } else {
                request.getListener().onFailed(request, result);
            }
        }
    }

    public void moveObjcet(MoveObjectRequest request) {
        COSResult result = new COSResult();
        String cosPath = clean(request.getCosPath());
        String destPath = clean(request.getDestFileId());
        if (isEmpty(request.getBucket()) || cosPath == null || destPath == null) {
            fail(result, -1, "bad bucket, cosPath or destFileId");
        } else if (isEmpty(request.getSign())) {
            fail(result, -2, "sign is empty");
        } else {
            File src = objectFile(request.getBucket(), cosPath);
            File dest = objectFile(request.getBucket(), destPath);
            if (!src.isFile()) {
                fail(result, -6, "no such object");
            } else if (dest.exists() && request.getToOverWrite() != 1) {
                fail(result, -4, "destination already exists");
            } else {
                try {
                    copy(src, dest);
                    if (!src.delete()) {
                        throw new IOException("can't remove " + src);
                    }
                    result.code = 0;
                    result.msg = "SUCCESS";
                } catch (IOException e) {
                    fail(result, -7, "move failed: " + e.getMessage());
                }
            }
        }
        if (request.getListener() != null) {
            if (result.code == 0) {
                request.getListener().onSuccess(request, result);
            } else {
                request.getListener().onFailed(request, result);
            }
        }
    }

    private static void fail(COSResult result, int code, String msg) {
        result.code = code;
        result.msg = msg;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    // The path in the bucket without leading slashes, or null if empty or climbing out.
    private static String clean(String cosPath) {
        if (cosPath == null) {
            return null;
        }
        while (cosPath.startsWith("/")) {
            cosPath = cosPath.substring(1);
        }
        if (cosPath.length() == 0) {
            return null;
        }
        for (String part : cosPath.split("/")) {
            if (part.equals("..")) {
                return null;
            }
        }
        return cosPath;
    }

    private static File root() {
        String dir = System.getProperty("e7lang.cos.dir");
        if (isEmpty(dir)) {
            return new File(System.getProperty("java.io.tmpdir"), "e7lang-cos");
        }
        return new File(dir);
    }

    private static File objectFile(String bucket, String cosPath) {
        return new File(new File(root(), bucket), cosPath);
    }

    private static File fileOfUrl(String url) {
        if (url == null) {
            return null;
        }
        String rest;
        if (url.startsWith("http://")) {
            rest = url.substring("http://".length());
        } else if (url.startsWith("https://")) {
            rest = url.substring("https://".length());
        } else {
            return null;
        }
        int slash = rest.indexOf('/');
        if (slash < 0) {
            return null;
        }
        String host = rest.substring(0, slash);
        String cosPath = clean(rest.substring(slash));
        if (!host.endsWith(HOST_SUFFIX) || cosPath == null) {
            return null;
        }
        String bucket = host.substring(0, host.length() - HOST_SUFFIX.length());
        if (isEmpty(bucket) || bucket.contains("/") || bucket.equals("..")) {
            return null;
        }
        return objectFile(bucket, cosPath);
    }

    private static void copy(File src, File dest) throws IOException {
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
