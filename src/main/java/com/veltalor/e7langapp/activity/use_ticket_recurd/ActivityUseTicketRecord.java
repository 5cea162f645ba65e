/*
 * Shows the user's order records in a paged list, with the buyer tab chosen by default and the
 * seller tab chosen when the "tosecond" extra is true. The `orders` list is the same instance the
 * adapter displays, so `showRecords` refills it in place and then refreshes the adapter. A row
 * button goes to `onItemAction`, which chooses a presenter call from the adapter's mode and the
 * row's status. Some choices first pass through the confirm dialog, the comment popup or the image
 * picker, and a picked image is uploaded, handed to `handler` and then submitted through
 * `handleUploadedImage`. `onCreate` must run `initViews`, then `initData`, then `bindEvents`.
 */
package com.veltalor.e7langapp.activity.use_ticket_recurd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.base.BaseTitleActivity;
import com.veltalor.e7langapp.utils.constants.OrderRole;
import com.veltalor.e7langapp.utils.constants.OrderStatus;
import com.veltalor.e7langapp.utils.constants.UserRole;
import com.veltalor.e7langapp.utils.media.ConfirmDialog;
import com.veltalor.e7langapp.utils.messaging.CloudUploader;
import com.veltalor.e7langapp.utils.myview.AutoListView;
import com.veltalor.e7langapp.utils.net.model.OrderItem;
import com.veltalor.e7langapp.utils.user2.UserManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the click listener for the comment popup's submit button and the refresh and
 * load-more listener for the list.
 */
public class ActivityUseTicketRecord extends BaseTitleActivity implements View.OnClickListener, TicketRecordView, AutoListView.OnLoadListener, AutoListView.OnRefreshListener {

    /**
     * The image button opens the preview directly; every other action code goes to `onItemAction`
     * unchanged, together with the row position.
     */
    private TicketRecordAdapter.OnItemActionListener itemActionListener = new TicketRecordAdapter.OnItemActionListener() {
        @Override
        public void onItemAction(int actionType, int position) {
            if (actionType == TicketRecordAdapter.ACTION_SHOW_IMAGE) {
                previewOrderImage(position);
            } else {
                ActivityUseTicketRecord.this.onItemAction(actionType, position);
            }
        }
    };

    private PopupWindow commentPopup;

    private PopupWindow imagePopup;

    private RadioGroup typeGroup;  // 记录种类选择

    private AutoListView listView;

    /**
     * This single flag is read by `confirmCallback` when the user confirms. The seller's cancel
     * sets it to true and the buyer's cancel on a new order sets it to false, so only the dialog
     * opened last decides the request.
     */
    private boolean cancelPending;  // 是否为卖家取消

    /**
     * This list is created once in `initData` and shared with the adapter. It is only cleared and
     * refilled, never reassigned, so the adapter always sees the current rows.
     */
    private List<OrderItem> orders;

    private TicketRecordAdapter adapter;

    private TicketRecordPresenter presenter;

    /**
     * This is the row the comment popup belongs to. It is set by `openCommentPopup` and read on
     * submit, after a successful comment, and on a result for request code 108.
     */
    private int currentPosition = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The submit button inside the comment popup, wired up in `showCommentPopup`.
            case R.id.btnCommitRelease: {
                // 提交评论
                String content = contentEdit.getText().toString().trim();
                try {
                    // Most Chinese characters take 3 bytes in UTF-8, so the 300-byte limit allows
                    // 100 of them. For example, 100 characters give 300 bytes and are accepted,
                    // while 101 give 303 bytes and are rejected. Plain ASCII letters are 1 byte
                    // each, so up to 300 of them fit.
                    int byteLength = content.getBytes("utf-8").length;   // 计算字节数
                    if (byteLength > 300) {
                        showToast("请输入少于100个中文字的评价");
                        // This leaves the switch before the progress dialog is shown, so nothing
                        // is submitted.
                        break;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // 提交
                showProgressDialog();
                // The row index comes from `currentPosition`, which `openCommentPopup` set when
                // the popup opened.
                OrderItem record = orders.get(currentPosition);
                presenter.submitComment(record.orderId, content, record.toId);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 上传回调
     */
    private CloudUploader.UploadListener uploadListener = new CloudUploader.UploadListener() {
        // Progress is ignored, so the progress dialog shown before the upload stays up until
        // `onResult`.
        @Override
        public void onProgress(long now, long all) {

        }

        // The result string travels in a `Message` bundle under the key "result" and is read back
        // under the same key in `handler`. `handler` runs it on the thread whose looper it was
        // created with.
        @Override
        public void onResult(String info) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("result", info);
            message.setData(bundle);
            // 通知ui线程处理
            handler.sendMessage(message);
        }
    };

    /**
     * 消息传递
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            // A result with the prefix carries the image URL after it; for example, "@#url:abc"
            // gives "abc". Any other string is treated as an error text and shown as a toast.
            if (result.startsWith("@#url:")) {
                // 图片上传成功
                String url = result.replace("@#url:", "");
                // The progress dialog stays up here through `controlOrder`. The view callbacks
                // each dismiss it.
                handleUploadedImage(url);
            } else {
                // 上传错误
                dismissProgressDialog();
                showToast(result);
            }
        }
    };

    /**
     * An empty message means the comment succeeded. On success the comment popup is closed
     * (dismissCommentPopup only does that) and the row is marked completed through
     * presenter.markCompleted(currentPosition).
     */
    @Override
    public void showMessage(String message) {
        // 提交评论之后调用
        dismissProgressDialog();
        if (!(TextUtils.isEmpty(message))) {
            showToast(message);
        } else {
            dismissCommentPopup();
            showToast("评论成功");
            presenter.markCompleted(currentPosition);  // 更新界面
        }
    }

    @Override
    public void showRecords(int totalSize, List<OrderItem> records) {
        dismissProgressDialog();
        // The list is refilled in place rather than replaced, because the adapter holds this same
        // list instance.
        orders.clear();
        orders.addAll(records);
        adapter.notifyDataSetChanged();
        listView.setLastUpdateNow();
        listView.onLoadComplete();
        // 初始化总页面
        if (totalSize != -1) {
            listView.setResultSize(totalSize);
        }
    }

    @Override
    public void showError(String info) {
        // 查询失败回调
        dismissProgressDialog();
        showToast(info);
    }

    /**
     * This runs after `initData` has already started the first load. Because of that, `initData`'s
     * `typeGroup.check` call does not reach this listener and cannot cause a second load.
     */
    private void bindEvents() {
        RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    // Switching tabs first empties the rows and sets the result size back to one
                    // page. The adapter mode is set before the reload, so the new rows are drawn,
                    // and their clicks dispatched, in the new mode.
                    case R.id.rb_expenditure:
                        // 支出记录
                        orders.clear();
                        listView.setResultSize(AutoListView.pageSize);
                        listView.setRefreshing();
                        presenter.setLoadMore(true);
                        adapter.setBuyerMode(true);
                        adapter.notifyDataSetChanged();
                        // 重新加载
                        presenter.reset();
                        presenter.loadBuyerRecords();
                        break;
                    case R.id.rb_income:
                        // 收入记录
                        orders.clear();
                        listView.setResultSize(AutoListView.pageSize);
                        listView.setRefreshing();
                        presenter.setLoadMore(true);
                        adapter.setBuyerMode(false);
                        adapter.notifyDataSetChanged();
                        // 重新加载
                        presenter.reset();
                        presenter.loadSellerRecords();
                        break;
                    default:
                        break;
                }
            }
        };
        typeGroup.setOnCheckedChangeListener(checkListener);
    }

    /**
     * Nothing opens for a row without an image; the adapter shows a different button background
     * for such rows.
     */
    private void previewOrderImage(int position) {
        // 预览图片
        OrderItem item = orders.get(position);
        if (!TextUtils.isEmpty(item.image)) {
            showImagePopup(item.image);
        }
    }

    /**
     * The route depends on the adapter mode and then on the row's status. The status branches with
     * empty bodies do nothing for any button.
     */
    private void onItemAction(int buttonType, int position) {
        // 按钮事件处理
        OrderItem item = orders.get(position);

        if (adapter.isBuyerMode()) {
            // 我是买家
            if (item.status == OrderStatus.NEW) {
                // 新订单
                cancelPending = false;
                // The dialog keeps the row position and passes it back to `confirmCallback` as
                // `index`. In buyer mode with a new order, every button leads here, because the
                // adapter shows only the confirm button, labelled as cancel.
                confirmDialog.setPosition(position);
                confirmDialog.showConfirm("您确认要取消" + item.orderId + "订单么？");
            } else if (item.status == OrderStatus.COMPLETED) {
                // 已完成
            } else if (item.status == OrderStatus.PROCESSING) {
                // 处理中
            } else if (item.status == OrderStatus.WAITING_CONFIRM) {
                // 等待确认

                if (buttonType == TicketRecordAdapter.ACTION_CONFIRM) {
                    //确认完成
                    openCommentPopup(position, item);
                } else if (buttonType == TicketRecordAdapter.ACTION_CANCEL) {
                    // 取消订单
                    showProgressDialog();
                    // The buyer's cancel while waiting for confirmation goes straight to the
                    // presenter without a dialog, addressed to `item.toId`.
                    presenter.controlOrder(position, item.orderId, OrderRole.CANCEL, item.toId, UserRole.roleGod2);
                }
            } else if (item.status == OrderStatus.CANCELLED) {
                // 已取消
            } else if (item.status == OrderStatus.SERVICE_PROCESSING) {
                // 客服处理中
            } else if (item.status == OrderStatus.SERVICE_CANCELLED) {
                // 客服已取消

            } else if (item.status == OrderStatus.SERVICE_COMPLETED) {
                // 客服已完成
                openCommentPopup(position, item);
            }
        } else {
            // 我是卖家
            if (item.status == OrderStatus.NEW) {
                // 新订单
                if (buttonType == TicketRecordAdapter.ACTION_CONFIRM) {
                    // 选择截图
                    presenter.setUploadPosition(position);
                    // The row is parked in the presenter with setUploadPosition. handleUploadedImage
                    // reads it back after the picker returns and the upload finishes.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 102 is matched in `onActivityResult` to read the chosen image.
                    startActivityForResult(intent, 102);
                } else if (buttonType == TicketRecordAdapter.ACTION_CANCEL) {
                    // 取消订单
                    cancelPending = true;
                    // For the seller, cancelling is confirmed through the same dialog.
                    // `cancelPending` makes `confirmCallback` send REFUND to `item.fromId` instead
                    // of CANCEL.
                    confirmDialog.setPosition(position);
                    confirmDialog.showConfirm("您确认要取消" + item.orderId + "订单么？");
                }
            } else if (item.status == OrderStatus.COMPLETED) {
                // 已完成
            } else if (item.status == OrderStatus.PROCESSING) {
                // 处理中
                if (buttonType == TicketRecordAdapter.ACTION_CONFIRM) {
                    // 同意退款
                    showProgressDialog();
                    // While an order is processing, the seller's confirm button agrees to the
                    // refund and the cancel button refuses it. Both requests go to `item.fromId`,
                    // with different roles.
                    presenter.controlOrder(position, item.orderId, OrderRole.REFUND, item.fromId, UserRole.roleUser4);
                } else if (buttonType == TicketRecordAdapter.ACTION_CANCEL) {
                    // 拒绝退款
                    showProgressDialog();
                    presenter.controlOrder(position, item.orderId, OrderRole.REFUSE_REFUND, item.fromId, UserRole.roleUser3);
                }
            } else if (item.status == OrderStatus.WAITING_CONFIRM) {
                // 等待确认

            } else if (item.status == OrderStatus.CANCELLED) {
                // 已取消
            } else if (item.status == OrderStatus.SERVICE_PROCESSING) {
                // 客服处理中

            } else if (item.status == OrderStatus.SERVICE_CANCELLED) {
                // 客服已取消

            } else if (item.status == OrderStatus.SERVICE_COMPLETED) {
                // 客服已完成

            }
        }
    }

    /**
     * Runs after a successful screenshot upload. setUploadedImage must come before controlOrder so
     * the submission carries the URL.
     */
    private void handleUploadedImage(String url) {
        // 截图上传完成后更新订单状态
        int pos = presenter.getUploadPosition();
        // The row comes from the position saved in the presenter before the picker opened, not
        // from `currentPosition`.
        OrderItem item = orders.get(pos);
        presenter.setUploadedImage(url);
        presenter.controlOrder(pos, item.orderId, OrderRole.SUBMIT_RESULT, item.fromId, UserRole.roleUser1);
    }

    /**
     * An empty `msg` means the OK button was pressed; any other `msg` does nothing.
     * `cancelPending` then chooses between the seller's REFUND request and the buyer's CANCEL
     * request.
     */
    ConfirmDialog.ConfirmCallback confirmCallback = new ConfirmDialog.ConfirmCallback() {
        @Override
        public void onResult(String msg, int index) {
            if (TextUtils.isEmpty(msg)) {
                // 点击确定按钮
                showProgressDialog();
                OrderItem item = orders.get(index);
                if (cancelPending) {
                    // 卖家取消
                    presenter.controlOrder(index, item.orderId, OrderRole.REFUND, item.fromId, UserRole.roleUser2);
                } else {
                    presenter.controlOrder(index, item.orderId, OrderRole.CANCEL, item.toId, UserRole.roleGod2);
                }
            }
        }
    };

    private ConfirmDialog confirmDialog;

    private EditText contentEdit;

    /**
     * `currentPosition` is set before the popup shows, so a later submit and the success handling
     * apply to this row.
     */
    private void openCommentPopup(int position, OrderItem item) {
        currentPosition = position;
        presenter.prepareComment(item.orderId);
        showCommentPopup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than `RESULT_OK`, such as leaving the picker without choosing, is
        // ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 108) {
                // 提交订单后返回
                presenter.markCompleted(currentPosition);
            } else if (requestCode == 102) {
                // 选择截图后返回
                Uri selectedImage = data.getData();   // 获取返回的图片
                // The DATA column gives a file path, which is what `uploadImage` takes.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};    // 获取图片列
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);  // 从数据库中查询图片
                // A null cursor ends the handling with no toast and no upload.
                if (cursor != null) {
                    // 从数据表中返回结果定位到第一行
                    boolean hasRow = cursor.moveToFirst();
                    // 获取图片列，其index为0（第一列）
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // 返回filePath. Without a row or a path column there is none, and the error toast
                    // below shows.
                    String filePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    // 一定要关闭cursor
                    cursor.close();
                    // Only a non-empty path starts the upload. The progress dialog then stays up
                    // until `handler` receives the upload result.
                    if (!(TextUtils.isEmpty(filePath))) {
                        // 上传图片
                        showProgressDialog();
                        CloudUploader.getInstance().uploadImage(filePath);
                    } else {
                        showToast("图片出错");
                    }
                }
            }
        }
    }

    /**
     * Both paging callbacks follow the adapter's current mode, so they page through the tab being
     * shown.
     */
    @Override
    public void onRefresh() {
        // 下拉刷新
        presenter.setLoadMore(true);
        presenter.reload(adapter.isBuyerMode());
    }

    @Override
    public void onLoadMore() {
        // 加载更多
        presenter.setLoadMore(false);
        presenter.load(adapter.isBuyerMode());
    }

    /**
     * The popup and its listeners are built on the first call only, and later calls reuse them.
     */
    @SuppressLint("WrongConstant")
    private void showCommentPopup() {
        // 显示评论框
        if (commentPopup == null) {
            commentPopup = new PopupWindow();
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_release_comments, null);
            View commentsContent = contentView.findViewById(R.id.pop_content);
            commentPopup.setContentView(contentView);
            RadioGroup gameResult = (RadioGroup) contentView.findViewById(R.id.gameResult);
            RadioGroup evaluateGroup = (RadioGroup) contentView.findViewById(R.id.evaluateGroup);
            contentEdit = (EditText) contentView.findViewById(R.id.releaseContent);
            Button commitRelease = (Button) contentView.findViewById(R.id.btnCommitRelease);
            commitRelease.setOnClickListener(this);
            // 胜利与失败的选择
            gameResult.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    switch (checkedId) {
                        case R.id.playWin:
                            // 点击赢了
                            presenter.setCommentResult(2);
                            break;
                        case R.id.playFail:
                            // 点击输了
                            presenter.setCommentResult(1);
                            break;
                        default:
                            break;
                    }
                }
            });

            // 好评与差评的选择
            evaluateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    switch (checkedId) {
                        case R.id.playGood:
                            // 点击好评
                            presenter.setCommentEvaluation(1);
                            break;
                        case R.id.playBad:
                            // 点击差评
                            presenter.setCommentEvaluation(2);
                            break;
                        default:
                            break;
                    }
                }
            });

            // The popup fills the screen, so a tap on the root outside the inner panel closes it.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentPopup.dismiss();
                }
            });

            // Giving the inner panel its own listener makes it consume taps, so taps inside it do
            // not reach the root's close listener.
            commentsContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 空方法，防止popwindow结束
                }
            });

            commentPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            commentPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // The popup must be focusable for its EditText to take keyboard input.
            commentPopup.setFocusable(true);
            commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Only the text is reset on each show; the win/loss and evaluation choices keep their last
        // state in the reused popup.
        contentEdit.setText("");   // 恢复输入框状态
        contentEdit.clearFocus();
        View rootView = findViewById(R.id.content_root);
        commentPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * This can be called even if the popup was never created or is already closed.
     */
    public void dismissCommentPopup() {
        // 关闭窗口
        if (commentPopup != null && commentPopup.isShowing()) {
            commentPopup.dismiss();
        }
    }

    private ImageView popImage;

    /**
     * The popup is built once, and a tap anywhere on its full-screen view closes it. Only the
     * image is loaded again on each call.
     */
    private void showImagePopup(String url) {
        // 显示图片
        if (imagePopup == null) {
            imagePopup = new PopupWindow();
            View contentView = LayoutInflater.from(this).inflate(R.layout.popshowimg, null);
            popImage = (ImageView) contentView.findViewById(R.id.popShowImg);
            imagePopup.setContentView(contentView);

            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePopup.dismiss();
                }
            });

            imagePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            imagePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // 设置图片
        loadImage(popImage, url);

        View rootView = findViewById(R.id.content_root);
        imagePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    private void initData() {
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setConfirmCallback(confirmCallback);
        orders = new ArrayList<>();
        // The adapter gets the same `orders` instance, so later in-place changes appear after
        // `notifyDataSetChanged`.
        adapter = new TicketRecordAdapter(this, orders, itemActionListener);
        adapter.setBuyerMode(true);   // 初始化为用户记录
        listView.setAdapter(adapter);
        // The presenter must exist before the initial load below and before any list callback uses
        // it.
        presenter = new TicketRecordPresenter(this, this);
        listView.setRefreshing();
        // The upload singleton is set up with the user id and this activity's listener before any
        // image can be picked.
        CloudUploader.getInstance().init(this, "" + UserManager.getInstance().getUserId());
        CloudUploader.getInstance().setUploadListener(uploadListener);

        // The "tosecond" extra defaults to false, which opens the buyer records.
        if (getIntent().getBooleanExtra("tosecond",false)){
            // check() runs before bindEvents attaches the tab listener. The listener does not
            // fire, so the seller mode is set and the seller records are requested explicitly.
            typeGroup.check(R.id.rb_income);
            adapter.setBuyerMode(false);
            presenter.loadSellerRecords();
        }else {
            presenter.loadBuyerRecords();
        }


    }

    private void initViews() {
        // Finds the views and wires list paging. It must run before initData, which uses listView
        // and typeGroup.
        typeGroup = (RadioGroup) findViewById(R.id.rg_item);
        // 获取view
        listView = (AutoListView) findViewById(R.id.dataContextList);
        // The list starts out expecting one page of results.
        listView.setResultSize(AutoListView.pageSize);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must provide `rg_item`, `dataContextList` and `content_root`, which the
        // later steps look up.
        setContentView(R.layout.activity_user_ticket_recurd);
        setTitle("订单记录");
        initViews();
        initData();
        bindEvents();
    }
}
