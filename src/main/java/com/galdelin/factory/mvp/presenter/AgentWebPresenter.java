/*
 * Uploads local files to the server for an AgentWebActivity and reports the results back through
 * that activity. upload posts a recorded or picked file, then switches on the type stored with the
 * request to pick the activity's send method, and deletes the local file when mideaType is
 * UPLOAD_NO_SAVE. uploadFile posts a file with caller-built params and hands the page a JSON
 * string holding isSuccess and jsonObj through uploadDeviceFileCallback. Both callbacks are built
 * on first use and reused afterwards; each path shows a non-cancellable progress dialog, and every
 * callback branch dismisses it.
 */
package com.galdelin.factory.mvp.presenter;

import com.galdelin.factory.R;
import com.galdelin.factory.common.net.BaseStringCallback;
import com.galdelin.factory.common.net.RequestClient;
import com.galdelin.factory.common.net.RequestParamsEpty;
import com.galdelin.factory.common.utils.GsonUtil;
import com.galdelin.factory.common.voice_record.FileUtils;
import com.galdelin.factory.entity.UploadEntity;
import com.galdelin.factory.ui.activity.AgentWebActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.Call;

import org.json.JSONObject;

public class AgentWebPresenter {
    private AgentWebActivity agentWebActivity;
    /**
     * Shared by all upload calls; built by initUploadCallback the first time upload runs.
     */
    BaseStringCallback uploadCallback;
    BaseStringCallback uploadImageCallback;
    BaseStringCallback uploadFileCallback;

    @Inject
    public AgentWebPresenter(AgentWebActivity agentWebActivity){
        this.agentWebActivity=agentWebActivity;
    }

    //上传文件，包括录音文件，视频文件，图片文件
    public void upload(String filePath, String msg, final int type){//文件存储路径，上传提示，上传文件参数
        agentWebActivity.showNoCancleProgressDialog(msg);
        if (uploadCallback == null){
            initUploadCallback();
        }
        //对回传的进行上传类型拦截
        uploadCallback.addExtraParams("type", type);
        // The response handler reads "type" and "filePath" back from extraValue, so both keys are
        // set on the shared callback before posting.
        uploadCallback.addExtraParams("filePath", filePath);
        //将文件存储路径，转换成文件
        File file=new File(filePath);
        RequestParamsEpty params = new RequestParamsEpty();
        String fileName="uploadFile";
        // Example: "/sdcard/rec/a.amr" has its last slash at index 11, so the name becomes
        // "a.amr"; a path without a slash gives index -1 and keeps the whole path.
        try {
            //对文件路径进行文件名称截取
            fileName=filePath.substring(filePath.lastIndexOf("/")+1, filePath.length());
        } catch (Exception e) {
        }
        //记录当前文件的名称
        params.put("fileName", fileName);
        //开始文件上传
        RequestClient.postFile("mes-file/api/fmFile/upload-file", file, fileName, params, "A0003", uploadCallback);
    }

    //文件上传初始化方法
    private void initUploadCallback() {
        // onMError and onMOtherResponse only close the dialog, so the page gets no result for
        // those outcomes.
        uploadCallback = new BaseStringCallback() {
            @Override
            public void onMError(Call call, Exception e, int id, HashMap extraValue) {
                agentWebActivity.dismisProgressDialog();
            }
            @Override
            public void onMResponse(String response, int id, HashMap extraValue) {
                agentWebActivity.dismisProgressDialog();
                // A parse failure, a missing "type" entry (null cannot unbox to int) or an
                // exception from a send method lands in the catch below, which only prints the
                // trace.
                try {
                    // Parsed for every type, although IMAGE_UPLOAD uses the raw response as JSON
                    // instead of this entity.
                    UploadEntity entity=GsonUtil.json2Bean(response, UploadEntity.class);
                    //通过回传的类型进行判断，网页端发送的路径链接
                    switch ((int) extraValue.get("type")) {
                        // Case labels are int constants on the activity; each non-image case
                        // passes false plus the entity's cosPath, fileName and fileId.
                        case AgentWebActivity.RECORD_VOICE:
                            agentWebActivity.sendVoiceUrl(false,entity.getCosPath(),entity.getFileName(),entity.getFileId());
                            break;
                        case AgentWebActivity.RECORD_VIDEO:
                            agentWebActivity.sendVideoUrl(false,entity.getCosPath(),entity.getFileName(),entity.getFileId());
                            break;
                        case AgentWebActivity.AUDIO_FILE_UPLOAD:
                            agentWebActivity.sendFileUrl(false,entity.getCosPath(),entity.getFileName(),entity.getFileId());
                            break;
                        // Sends the local path with the response parsed as a JSONObject; malformed
                        // JSON throws into the catch.
                        case AgentWebActivity.IMAGE_UPLOAD:
                            agentWebActivity.sendImageBase64((String) extraValue.get("filePath"),new JSONObject(response));
                            break;
                        default:break;
                    }
                    //自动上传的文件删除
                    if (agentWebActivity.mideaType == AgentWebActivity.MideaType.UPLOAD_NO_SAVE) {
                        // Reached only if nothing above threw; otherwise the catch skips this and
                        // the file stays on disk.
                        FileUtils.delFile((String) extraValue.get("filePath"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMOtherResponse(String response, int id, HashMap extraValue) {
                agentWebActivity.dismisProgressDialog();
            }
        };
    }
    public void uploadFile(File file,String fileName,RequestParamsEpty params){//需上传的文件，文件名称，携带上传文件参数
        agentWebActivity.showNoCancleProgressDialog(agentWebActivity.getString(R.string.file_upload));
        if (uploadFileCallback == null) {
            initUploadFileCallback();
        }
        RequestClient.postFile("mes-file/api/fmFile/upload-file", file, fileName, params, "A0003", uploadFileCallback);
    }
    private void initUploadFileCallback() {
        uploadFileCallback=new BaseStringCallback() {
            @Override
            public void onMError(Call call, Exception e, int id, HashMap extraValue) {
                agentWebActivity.dismisProgressDialog();
                // On a network error the page receives isSuccess false with empty jsonObj text.
                if (agentWebActivity.uploadDeviceFileCallback!=null){//网页端定义的json对象封装
                    Map<String, Object> map = new HashMap<>();
                    map.put("isSuccess", false);
                    map.put("jsonObj", "");
                    agentWebActivity.uploadDeviceFileCallback.onCallBack(new JSONObject(map).toString());
                }
            }
            @Override
            public void onMResponse(String response, int id, HashMap extraValue) {
                agentWebActivity.dismisProgressDialog();
                if (agentWebActivity.uploadDeviceFileCallback!=null){
                    Map<String, Object> map = new HashMap<>();
                    map.put("isSuccess", true);
                    // The response is put as a string value, so the page gets it escaped inside
                    // jsonObj rather than as a nested object.
                    map.put("jsonObj", response);
                    agentWebActivity.uploadDeviceFileCallback.onCallBack(new JSONObject(map).toString());
                }
            }
            @Override
            public void onMOtherResponse(String response, int id, HashMap extraValue) {
                agentWebActivity.dismisProgressDialog();
                // Any other response counts as failure but still passes the server text in
                // jsonObj.
                if (agentWebActivity.uploadDeviceFileCallback!=null){//网页端定义的json对象封装
                    Map<String, Object> map = new HashMap<>();
                    map.put("isSuccess", false);
                    map.put("jsonObj", response);
                    agentWebActivity.uploadDeviceFileCallback.onCallBack(new JSONObject(map).toString());
                }
            }
        };
    }
}
