/*
 * Screen listing orders and attaching an image to each. OrderPresenter loads pages into its store
 * and pushes the full list back through onOrdersLoaded. Tapping a row that still needs an image
 * opens the gallery, and the chosen file is uploaded with CloudUploader. The resulting URL goes to
 * the presenter, which reports back through showMessage. The upload result reaches handleMessage
 * through a Handler, and the row to update is the presenter's selected index, set at tap time.
 */
package com.veltalor.e7langapp.activity.okami_cutimg;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;
import com.veltalor.e7langapp.activity.use_ticket_recurd.ActivityUseTicketRecord;
import com.veltalor.e7langapp.utils.callback.IndexCallback;
import com.veltalor.e7langapp.utils.messaging.CloudUploader;
import com.veltalor.e7langapp.utils.user2.UserManager;
import com.veltalor.e7langapp.utils.myview.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class ActivityOkamiOrder extends BaseTitleActivity implements OrderView, AutoListView.OnLoadListener, AutoListView.OnRefreshListener {
    private AutoListView listView;
    private OkamiOrderAdapter adapter;
    private List<OkamiOrderItem> orders;
    private OrderPresenter presenter;

    /**
     * The tapped row is stored in the presenter first, because isSelectedPending and the later URL
     * submission both read that index.
     */
    private IndexCallback itemClickListener = new IndexCallback() {
        @Override
        public void onIndex(int index) {
            presenter.setSelectedIndex(index);
            if (presenter.isSelectedPending()) {
                //打开相册选择要上传的图片
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 102 is matched again in onActivityResult to recognise this pick.
                startActivityForResult(intent, 102);
            } else {
                //已上传，查看记录
                Intent intent = new Intent(ActivityOkamiOrder.this, ActivityUseTicketRecord.class);
                intent.putExtra("tosecond", true);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_img);
        setTitle("战绩绑定");

        // Order matters. listView is found first, then the adapter is attached. The presenter is
        // created last because its constructor already starts loading.
        initListView();
        initData();
        initExtras();
    }

    private void initListView() {
        listView = (AutoListView) findViewById(R.id.dataContextList);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
    }

    private void initData() {
        orders = new ArrayList<>();
        adapter = new OkamiOrderAdapter(orders, itemClickListener);
        listView.setAdapter(adapter);
        // The presenter's constructor calls loadOrders, so orders and adapter must exist before
        // this line.
        presenter = new OrderPresenter(this, this);
        // The uploader is set up with the user id as a string before any row can be tapped.
        CloudUploader.getInstance().init(this, "" + UserManager.getInstance().getUserId());
        CloudUploader.getInstance().setUploadListener(uploadListener);
    }

    private void initExtras() {

    }

    @Override
    public void onOrdersLoaded(int newCount, List<OkamiOrderItem> items) {
        // The presenter always passes the store's whole list, so the local list is replaced rather
        // than appended to.
        orders.clear();
        orders.addAll(items);
        adapter.notifyDataSetChanged();

        // Only fetched pages update the refresh time, end the loading state and set the result
        // size.
        if (newCount != -1) {
            listView.setLastUpdateNow();
            listView.onLoadComplete();
            listView.setResultSize(newCount);
        }
    }

    @Override
    public void onRefresh() {
        presenter.refreshOrders();
    }

    @Override
    public void onLoadMore() {
        presenter.loadOrders();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 102) {//相册选择返回
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                // The picked URI is resolved to a file path through the MediaStore DATA column; a
                // null cursor ends the flow with no message.
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null) {
                    boolean hasRow = cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(proj[0]);
                    // The path is null when the cursor has no row or lacks the column, which leads
                    // to the error toast.
                    String picPath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    cursor.close();
                    if (TextUtils.isEmpty(picPath)) {
                        showToast("图片出错");
                    } else {
                        // The progress dialog stays up until handleMessage reports an upload error
                        // or showMessage reports the server result.
                        showProgressDialog();
                        CloudUploader.getInstance().uploadImage(picPath);
                    }
                }
            }
        }
    }

    private CloudUploader.UploadListener uploadListener = new CloudUploader.UploadListener() {
        @Override
        public void onProgress(long progress, long total) {

        }

        @Override
        public void onResult(String errStr) {
            // The result is wrapped in a Message so that the Handler, created on the activity's
            // thread, handles it there.
            Message message = new Message();
            Bundle data = new Bundle();
            data.putString("result", errStr);
            message.setData(data);
            handler.sendMessage(message);
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            // A result that starts with the @#url: marker carries the uploaded address: @#url:abc
            // yields abc. Any other string is treated as error text and shown as a toast.
            if (result.startsWith("@#url:")) {
                String url = result.replace("@#url:", "");
                submitUploadedUrl(url);
            } else {
                dismissProgressDialog();
                showToast(result);
            }
        }
    };

    private void submitUploadedUrl(String url) {
        // The dialog is shown again, and the URL is tied to the row chosen at tap time.
        showProgressDialog();
        int index = presenter.getSelectedIndex();
        presenter.uploadImage(index, url);
    }

    @Override
    public void showMessage(String toast) {
        // Every presenter message first closes any open progress dialog.
        dismissProgressDialog();
        showToast(toast);
    }
}
