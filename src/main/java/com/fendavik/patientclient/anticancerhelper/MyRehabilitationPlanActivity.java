/*
 * Lists the user's rehabilitation or nutrition plan documents in a grid and lets each one be
 * downloaded as a PDF and opened in another app. initData picks the plan type from the intent,
 * builds the adapter and then requests the plans. onRequestSuccess refills the shared guides list,
 * and cacheGuide keeps a database row for each guide whose file already exists in the download
 * directory. Each guide's progress field decides what a tap does: -1 starts a download, 100 or
 * more opens the file, and any other value ignores the tap. Downloads share one HttpUtils with a
 * cap of three, and unfinished ones are cancelled when the screen finishes.
 */
package com.fendavik.patientclient.anticancerhelper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseRequestActivity;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.patientclient.entity.MedicalGuide;
import com.fendavik.support.toast.AudioDirUtil;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的康复计划
 *
 */
public class MyRehabilitationPlanActivity extends BaseRequestActivity{

    @ViewInject(R.id.list)
    private GridView gridView;
    /**
     * The adapter reads guides directly, and the list is created in the GuideAdapter constructor,
     * so it exists only after the adapter is built.
     */
    private GuideAdapter adapter;
    private List<MedicalGuide> guides;

    private HttpUtils httpUtils;
    /**
     * Every handler returned by startDownload is kept here so onPause can cancel unfinished
     * downloads; the list is created on the first download.
     */
    private List<HttpHandler<File>> downloadHandlers;
    private DbUtils dbUtils;

    private String serviceName = "HEALTH";
    /**
     * Set in initData to the app directory plus "/pdf"; resolveDownloadPath only returns paths
     * whose parent is this directory.
     */
    private String downloadDir;
    /**
     * fileTimeFormat parses the server's 14-character timestamp, and dateFormat renders only its
     * date part for the row.
     */
    private SimpleDateFormat fileTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public void initData() {
    	// This overwrites the "HEALTH" default even when the extra is absent; only the exact
    	// string "HEALTH" gives the rehabilitation title, and anything else, including null, shows
    	// the nutrition title.
    	serviceName = getIntent().getStringExtra("key_my_serviceName");
    	if("HEALTH".equals(serviceName))
    		setTopTitle("我的康复计划");
    	else
    		setTopTitle("我的营养方案");
    	
        downloadDir = AudioDirUtil.getAppDir() + "/pdf";
        dbUtils = DbUtils.create(getApplicationContext());
        httpUtils = new HttpUtils();
        // Three request threads match the limit of three concurrent downloads that startDownload
        // enforces.
        httpUtils.configRequestThreadPoolSize(3);
        // The adapter must be built before loadPlans, because its constructor creates guides and
        // onRequestSuccess clears that list.
        adapter = new GuideAdapter();
        gridView.setAdapter(adapter);

        loadPlans();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Injection must run before initData, which uses the injected gridView.
        ViewUtils.inject(this);
        initData();
    }

    @Override
    public void onPause(){
        super.onPause();
        if(downloadHandlers == null)
            return;
        // Downloads keep running across a plain pause; they are cancelled only when the activity
        // is finishing, and handlers that already succeeded are left alone.
        if(isFinishing()){
            for(HttpHandler<File> handler : downloadHandlers){
                if(handler != null && handler.getState() != HttpHandler.State.SUCCESS)
                    handler.cancel();
            }
        }
    }

    /**
     * 加载康复计划和营养计划方案
     */
    public void loadPlans(){
        JSONObject jsonObject = new JSONObject();
        try {
            // serviceName selects which kind of plan the server returns.
            jsonObject.put("serviceName", serviceName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(0L, "patient/kazs/plans", jsonObject);
    }

    @Override
    public void onRequestSuccess(JSONObject jsonObject, int requestType) {
        List<MedicalGuide> guideList = EntityParser.parseMedicalGuideList(jsonObject);
        // The list is cleared before the new result is added, so an empty or unparsable response
        // leaves the grid empty instead of showing old plans.
        guides.clear();
        if(guideList != null && guideList.size() > 0){
            guides.addAll(guideList);
            for(int i = 0; i < guides.size(); i++){
                // A guide whose file is already on disk gets progress 100 here, which makes its
                // row open the PDF instead of downloading it.
                cacheGuide(guides.get(i));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 缓存康复计划或营养计划
     */
    public void cacheGuide(MedicalGuide guide){
        try {
            // Stored rows are matched by their orderUid column. A non-numeric orderUid
            // throws in Integer.valueOf, and the catch below then skips caching that guide.
            MedicalGuide dbGuide = dbUtils.findFirst(Selector.from(MedicalGuide.class)
                    .where("orderUid", "=", Integer.valueOf(guide.getOrderUid())));
            // A downloaded guide's row is replaced by delete-then-save, so the stored copy carries
            // the current fields and progress 100. A guide whose file is gone has any old row
            // removed, so its row is kept only while its file exists.
            if(isGuideDownloaded(guide)){
                guide.setProgress(100);
                if(dbGuide == null){
                    dbUtils.save(guide);
                }else {
                    dbUtils.delete(MedicalGuide.class, WhereBuilder.b("orderUid", "=",
                            Integer.valueOf(guide.getOrderUid())));
                    dbUtils.save(guide);
                }
            }else{
                if(dbGuide != null){
                    dbUtils.delete(MedicalGuide.class, WhereBuilder.b("orderUid", "=",
                            Integer.valueOf(guide.getOrderUid())));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 判断康复计划或营养计划是否已下载
     */
    public boolean isGuideDownloaded(MedicalGuide guide){
        String url = guide.getSchemeFileUrl();
        String filePath = resolveDownloadPath(url);
        // A guide counts as downloaded when a file named after the URL's last path segment exists
        // in the download directory; a null URL or a rejected name counts as not downloaded.
        if(filePath != null && new File(filePath).exists()){
            return true;
        }
        return false;
    }

    /**
     * 根据文件地址得到下载目录中的本地路径，文件不在下载目录中时返回null
     */
    private String resolveDownloadPath(String url){
        if(url == null)
            return null;
        // Takes the text after the last slash, so "a/b/plan.pdf" gives "plan.pdf", and a URL
        // ending in "/" gives an empty name.
        String name = url.substring(url.lastIndexOf("/") + 1);
        try {
            File dir = new File(downloadDir).getCanonicalFile();
            // Canonicalising resolves segments such as "..". For the name "..", parent becomes the
            // directory above downloadDir, which differs from dir, so null is returned.
            File parent = new File(downloadDir, name).getCanonicalFile().getParentFile();
            if(name.length() == 0 || !dir.equals(parent))
                return null;
        } catch (IOException e) {
            return null;
        }
        // The path is built from the raw name, which the check above has shown lies directly
        // inside downloadDir.
        return downloadDir + "/" + name;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_myrehabilitation_plan;
    }

    class GuideAdapter extends BaseAdapter{

        private int activeDownloads;

        /**
         * Creates the shared guides list if needed; getCount, getItem and onRequestSuccess rely on
         * it existing afterwards.
         */
        public GuideAdapter(){
            if(guides == null)
                guides = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return guides == null ? 0 : guides.size();
        }

        @Override
        public Object getItem(int position) {
            return guides == null ? null : guides.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Rows are recycled through the ViewHolder tag, so view lookup happens only on the
                // first inflation.
                convertView = getLayoutInflater().inflate(
                        R.layout.activity_myrehabilitation_plan_item, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            final MedicalGuide guide = (MedicalGuide)getItem(position);
            // Only a string of at least 14 characters is parsed as yyyyMMddHHmmss and shown as
            // yyyy-MM-dd. Shorter or missing times blank the field, so a recycled row doesn't keep
            // the previous guide's date.
            if(guide.getSchemeFileTime() != null && guide.getSchemeFileTime().trim().length() >= 14){
                try {
                    holder.timeView.setText(dateFormat.format(fileTimeFormat.parse(guide.getSchemeFileTime())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else{
                holder.timeView.setText("");
            }
            // The listener is set on every bind because a recycled view may now show a different
            // guide.
            holder.operateView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    String url = guide.getSchemeFileUrl();
                    if(url == null)
                        return;
                    // A URL whose name fails resolveDownloadPath's directory check is ignored on
                    // tap.
                    final String filePath = resolveDownloadPath(url);
                    if(filePath == null)
                        return;
                    // A guide at 0 has just started downloading and matches no branch, so taps
                    // during a download never start a second one.
                    if(guide.getProgress() == -1) {
                        startDownload(guide, url, filePath);
                    }else if(guide.getProgress() > 0 && guide.getProgress() < 100){
                        return;
                    }else if(guide.getProgress() >= 100){
                        openPdf(guide, filePath, url);
                    }
                }
            });
            return convertView;
        }

        public void startDownload(final MedicalGuide guide, final String url, final String filePath){
            // The counter belongs to the adapter and drops on success or failure; at three, a
            // toast is shown instead of starting a new download.
            if(activeDownloads >= 3){
                ToastUtils.showToast(getApplicationContext(), "同时下载最多3个文件");
                return;
            }
            DialogHelper.showLoading(MyRehabilitationPlanActivity.this, "加载中");
            activeDownloads++;
            // Setting 0 before the request starts makes further taps on this row do nothing until
            // the download ends.
            guide.setProgress(0);
            adapter.notifyDataSetChanged();
            HttpHandler<File> handler = httpUtils.download(
                    url,
                    filePath,
                    new RequestCallBack<File>() {

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // On failure, progress goes back to -1 so the next tap retries, the
                            // partial file is deleted, and cacheGuide then drops any stored row
                            // because the file is gone.
                            guide.setProgress(-1);
                            File file = new File(filePath);
                            if(file.exists()){
                                file.delete();
                            }
                            cacheGuide(guide);
                            activeDownloads--;
                            DialogHelper.hideLoading();
                            ToastUtils.showToast(getApplicationContext(), "下载失败，请重试");
                        }

                        @Override
                        public void onCancelled() {
                            super.onCancelled();
                            // Cancellation deletes the partial file and lets cacheGuide drop the
                            // guide's row.
                            File file = new File(filePath);
                            if(file.exists()){
                                file.delete();
                            }
                            cacheGuide(guide);
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            if(total <= 0)
                                return;
                            // Multiplying before dividing in long arithmetic keeps precision: 512
                            // of 2048 bytes gives 25. The grid refreshes only on even percentages,
                            // so 25 updates the guide but not the view.
                            int progress = (int)(current * 100 / total);
                            guide.setProgress(progress);
                            if(progress % 2 == 0)
                                adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            guide.setProgress(100);
                            // cacheGuide now finds the file and stores the guide with progress
                            // 100.
                            cacheGuide(guide);
                            activeDownloads--;
                            DialogHelper.hideLoading();

                            String url = guide.getSchemeFileUrl();
                            // The path is recomputed from the guide's URL and the same download
                            // directory, so it points at the file just written.
                            final String filePath = resolveDownloadPath(url);
                            if(filePath == null)
                                return;
                            openPdf(guide, filePath, url);
                        }
                    }
            );
            if(downloadHandlers == null)
                downloadHandlers = new ArrayList<>();
            // Stored so onPause can cancel the download if the screen finishes first.
            downloadHandlers.add(handler);
        }

        public void openPdf(final MedicalGuide guide, final String filePath, final String url){
            if(new File(filePath).exists()){
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                // Opens the file through a file URI with the PDF MIME type, for any app that
                // handles it.
                intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/pdf");

                PackageManager packageManager = getPackageManager();
                // Checking for a handler first keeps startActivity from failing when no PDF viewer
                // is installed; the user is told to install one instead.
                if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                    DialogHelper2.showSingleButtonPopup(MyRehabilitationPlanActivity.this, "无法打开该文件，请先安装能够打开pdf文件的应用工具！", "确定", null);
                    return;
                }
                startActivity(intent);
            }else{
                // If the file is missing, confirming runs startDownload again, which still applies
                // the three-download limit.
                DialogHelper.showDoubleDialog(MyRehabilitationPlanActivity.this, "文件不存在，请重新下载！", new String[]{"确定", "取消"}, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startDownload(guide, url, filePath);
                    }
                }, null);
            }
        }

        /**
         * The fields are filled by ViewUtils.inject in getView from the item layout's view ids.
         */
        class ViewHolder{
            @ViewInject(R.id.tv_time)
            TextView timeView;
            @ViewInject(R.id.iv_operate)
            ImageView operateView;
        }
    }
}
