/*
 * Submits a consultation question in one authenticated POST. The gender, age, text and member id
 * go as parameters, and each selected image goes as a file part. execute does the image processing
 * for every file before the request is sent.
 */
package com.zalviren.unco.modle.task;

import com.shizhefei.task.Data;
import com.shizhefei.task.ProgressSender;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.utils.ImageUtils;
import com.zalviren.unco.utils.MimeUtils;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提交疑问
 */
public class CommitQueryTask extends BaseTask<Void> {

    public static final String GENDER_MAN = "男";
    public static final String GENDER_WOMAN = "女";
    private static final String URL = "https://api.service.example/consult/conversation";
    private String uid;
    private String gender;
    private String age;
    private String content;
    private List<String> selectImages;

    public CommitQueryTask(String gender, String age, String content, List<String> selectImages) {
        this.gender = gender;
        this.content = content;
        this.age = age;
        uid = UserManager.getUserId();
        this.selectImages = selectImages;
    }

    @Override
    public Data<ResultData<Void>, Result> execute(ProgressSender sender) throws Exception {
        Map<String, Object> param = new HashMap<>();
        param.put("gender", gender);
        param.put("age", age);
        param.put("content", content);
        param.put("member", uid);

        HashMap<String, Http.HttpBody> files = new HashMap<>();
        // A null or empty image list sends the question with no file parts.
        if (selectImages != null) {
            int size = selectImages.size();
            for (int i = 0; i < size; i++) {
                final File f = new File(selectImages.get(i));
                // Each image is passed through ImageUtils and uploaded from the resulting
                // in-memory bytes rather than read straight from the file.
                final ByteArrayOutputStream os = ImageUtils.decodeFromFileToStream(f, 1280, 1280, 768);
                // The media type is taken from the original file, not from the processed bytes.
                final MediaType mediaType = MediaType.parse(MimeUtils.getFileMimeType(f));
                RequestBody requestBody = RequestBody.create(mediaType, os.toByteArray());
                // Part names are 1-based in selection order, so three images go as file1, file2
                // and file3, each carrying its original file name.
                files.put("file" + (i + 1), new Http.HttpBody(f.getName(), requestBody));
            }
        }

        // A 200 status gives a success with no data; any other status gives a failure holding the
        // Result.
        Result resultData = Http.executeAuthPostFile(URL, param, files, null);
        if (resultData.status == 200) {
            return madeSuccess(resultData, null);
        } else {
            return madeFail(resultData);
        }
    }

    @Override
    public void cancle() {

    }
}
