/*
 * Renders a room's chat log as one list in which each ChatMessage shows one section of a shared
 * row layout, chosen by its messageType. The sections are system text, a user question with text
 * or a picture, a posted play name with a copy button, or a game link. Sender names and avatars
 * come from matching senderId against a member list that setUsers rebuilds with the room's god
 * user first. Avatars load through the given ImageLoader, and each holder keeps its last request
 * so a recycled row can cancel it. A long press on question text opens one shared popup whose
 * button copies the pressed text.
 */
package com.veltalor.e7langapp.activity.okami_room;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.okami_room.model.ChatMessage;
import com.veltalor.e7langapp.activity.okami_room.model.MessageType;
import com.veltalor.e7langapp.activity.okami_room.model.RoomInfo;
import com.veltalor.e7langapp.activity.ticket_info.ActivityTicketInfo;
import com.veltalor.e7langapp.utils.god.GodUser;
import com.veltalor.e7langapp.utils.myview.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class RoomAdapter extends BaseAdapter {


    /**
     * Read on every bind and every click; the adapter keeps the caller's list, so changes to it
     * appear once the list view is notified.
     */
    public List<ChatMessage> messages;

    private ImageLoader imageLoader;
    private Context context;
    /**
     * One popup, built in the constructor and reused for every long press; selectedText holds the
     * text its copy button will use.
     */
    PopupWindow popupWindow;
    private String selectedText;

    /**
     * Built from the room info and always placed first in users, so a sender matching the god id
     * is named from the room info even if the member list also contains them.
     */
    private GodUser godUser = new GodUser();
    private List<GodUser> users = new ArrayList<>();
    private Toast toast;

    public RoomAdapter(Context context, List<ChatMessage> messages, ImageLoader imageLoader) {
        this.context = context;
        this.messages = messages;
        this.imageLoader = imageLoader;


        // Requires OkamiRoomManager to hold a room already: the god's id, avatar and name are
        // copied from it once, and later reassignments in the room info do not reach this adapter.
        RoomInfo info = OkamiRoomManager.getInstance().getRoomInfo();
        godUser.userId = info.godId;
        godUser.header = info.godHeader;
        godUser.name = info.godName;
        godUser.level = -1;

        initPopup(context);
    }

    /**
     * Replaces rather than appends: the god entry goes back in first, then the given users. Until
     * the first call users is empty and no sender gets a name or avatar. Later additions to the
     * passed list are not seen here.
     */
    public void setUsers(List<GodUser> users) {
        this.users.clear();
        this.users.add(godUser);
        this.users.addAll(users);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoomViewHolder holder;
        if (convertView == null) {
            holder = new RoomViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_okami_room_ask, null);

            holder.playContentName = (TextView) convertView.findViewById(R.id.playContentName);
            holder.playContent = (TextView) convertView.findViewById(R.id.playContent);

            holder.sysInfoText = (TextView) convertView.findViewById(R.id.sysInfo);
            holder.userText = (TextView) convertView.findViewById(R.id.userText);
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            holder.userImage = (ImageView) convertView.findViewById(R.id.userImage);
            holder.copyButton = (Button) convertView.findViewById(R.id.playCopy);

            holder.userIcon = (RoundImageView) convertView.findViewById(R.id.userIcon);
            holder.playContentIcon = (RoundImageView) convertView.findViewById(R.id.playContentIcon);

            holder.askLayout = convertView.findViewById(R.id.layoutAsk);
            holder.sysInfoLayout = convertView.findViewById(R.id.layoutSysInfo);
            holder.playNameLayout = convertView.findViewById(R.id.layoutPlayName);
            holder.gameUrlLayout = convertView.findViewById(R.id.layoutGameUrl);
            holder.startGameIcon = (RoundImageView) convertView.findViewById(R.id.icon_start_game_from_url);
            holder.startGameName = (TextView) convertView.findViewById(R.id.name_start_game_from_url);
            holder.startGameImage = (ImageView) convertView.findViewById(R.id.startGameFromUrl);

            convertView.setTag(holder);
        } else {
            holder = (RoomViewHolder) convertView.getTag();
        }

        ChatMessage message = messages.get(position);
        // The earlier avatar request of a reused view must not answer into this line.
        if (holder.imageContainer != null) {
            holder.imageContainer.cancelRequest();
        }

        // All four sections start hidden and only the one for this message type is shown, because
        // a recycled row may still show its previous message's section; SYSINFO and ROOMINTRO
        // share the system section.
        holder.askLayout.setVisibility(View.GONE);
        holder.sysInfoLayout.setVisibility(View.GONE);
        holder.playNameLayout.setVisibility(View.GONE);
        holder.gameUrlLayout.setVisibility(View.GONE);

        // A messageType outside these five cases leaves every section hidden and the row blank.
        switch (message.messageType) {
            case SYSINFO:
                holder.sysInfoLayout.setVisibility(View.VISIBLE);
                bindSysInfo(message, holder);
                break;
            case USEASK:
                holder.askLayout.setVisibility(View.VISIBLE);
                bindAskMessage(message, holder);
                break;
            case USERPLAYNAME:
                holder.playNameLayout.setVisibility(View.VISIBLE);
                // The play-name and game-link binders take the position rather than the message,
                // because their click handlers look the message up again when clicked.
                bindPlayName(position, holder, parent.getContext());
                break;
            case GAMEURL:
                holder.gameUrlLayout.setVisibility(View.VISIBLE);
                bindGameUrl(position, holder, parent.getContext());
                break;
            case ROOMINTRO:
                holder.sysInfoLayout.setVisibility(View.VISIBLE);
                bindRoomIntro(message, holder);
                break;
        }

        return convertView;
    }

    private void bindAskMessage(ChatMessage message, RoomViewHolder holder) {
        //user
        for (int i = 0; i < users.size(); i++) {
            GodUser user = users.get(i);
            if (message.senderId.equals(user.userId + "")) {
                holder.userName.setText(user.name + ":");

                // Loading and error images are both the default user icon, so a slow or failed
                // load shows the same picture.
                ImageLoader.ImageListener imageRequest = ImageLoader.getImageListener(holder.userIcon, R.mipmap.icon_user_oom_list_def, R.mipmap.icon_user_oom_list_def);
                holder.imageContainer = imageLoader.get(user.header, imageRequest);
                break;
            }
        }


        // Text and picture are both hidden first and only the one matching displayType is shown;
        // any other display type shows neither.
        holder.userText.setVisibility(View.GONE);
        holder.userImage.setVisibility(View.GONE);

        if (message.displayType == MessageType.TEXT) {
            holder.userText.setVisibility(View.VISIBLE);
            holder.userText.setText(message.content);
        } else if (message.displayType == MessageType.IMAGE) {
            holder.userImage.setVisibility(View.VISIBLE);


            // extra is used as a local file path and is decoded again each time the row is bound.
            Bitmap bitmap = BitmapFactory.decodeFile(message.extra);
            // A missing or unreadable file decodes to null: the line then shows no picture.
            if (bitmap == null) {
                holder.userImage.setVisibility(View.GONE);
            } else {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();

                ViewGroup.LayoutParams lp = holder.userImage.getLayoutParams();

                // Height is fixed to dim100 and width follows the picture's aspect ratio: a 400 x
                // 200 bitmap with dim100 at 300 px becomes 600 px wide. The float cast keeps w / h
                // from truncating to an integer.
                lp.height = context.getResources().getDimensionPixelOffset(R.dimen.dim100);
                lp.width = (int)((float)w/h*lp.height);
                holder.userImage.setLayoutParams(lp);

                holder.userImage.setImageBitmap(bitmap);
            }
        }

        // Set on every bind, replacing the listener left by the row's earlier message.
        holder.userText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The popup opens under the pressed text and selectedText records that text for
                // the popup's copy button; returning false leaves the long press unconsumed.
                popupWindow.showAsDropDown(view);
                selectedText = ((TextView) view).getText().toString();
                return false;
            }
        });
    }

    private void bindSysInfo(ChatMessage message, RoomViewHolder holder) {
        // content is parsed as HTML, so its tags become styling instead of being shown.
        holder.sysInfoText.setText(Html.fromHtml(message.content));
    }

    private void bindPlayName(final int position, RoomViewHolder holder, final Context context) {
        ChatMessage message = messages.get(position);
        //user
        for (int i = 0; i < users.size(); i++) {
            GodUser user = users.get(i);
            if (message.senderId.equals(user.userId + "")) {
                holder.playContentName.setText(user.name + ":");

                ImageLoader.ImageListener imageRequest = ImageLoader.getImageListener(holder.playContentIcon, R.mipmap.icon_showimage_pro, R.mipmap.icon_showimage_err);

                holder.imageContainer = imageLoader.get(user.header, imageRequest);
                break;
            }
        }
        holder.playContent.setText(Html.fromHtml(message.content));

        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message is fetched again by position at click time, and its avatar field is
                // what goes to the clipboard.
                ChatMessage message = messages.get(position);
                copyText(context,message.avatar);
            }
        });
    }

    private void bindGameUrl(final int position, RoomViewHolder holder, final Context context) {
        ChatMessage message = messages.get(position);

        for (int i = 0; i < users.size(); i++) {
            GodUser user = users.get(i);
            if (message.senderId.equals(user.userId + "")) {
                holder.startGameName.setText(user.name + ":");

                ImageLoader.ImageListener imageRequest = ImageLoader.getImageListener(holder.startGameIcon, R.mipmap.icon_showimage_pro, R.mipmap.icon_showimage_err);

                holder.imageContainer = imageLoader.get(user.header, imageRequest);
                break;
            }
        }
        holder.startGameImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatMessage message = messages.get(position);
                Intent intent = new Intent();
                // content is the link: it is parsed as a URI and opened with a VIEW intent limited
                // to browsable handlers, and clearing component and selector leaves resolution to
                // the data and category alone.
                intent.setData(Uri.parse(message.content));
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // If no installed app can view the URI, startActivity throws
                // ActivityNotFoundException.
                context.startActivity(intent);
            }
        });

    }

    /**
     * Holds every view of the shared row layout, so one holder serves all message types;
     * imageContainer is the last avatar request made from this row, by whichever binder ran.
     */
    public class RoomViewHolder {
        public TextView playContentName;
        public TextView playContent;
        public Button copyButton;

        public RoundImageView playContentIcon;

        public TextView sysInfoText;
        public TextView userText;
        public TextView userName;
        public ImageView userImage;
        public RoundImageView userIcon;

        public RoundImageView startGameIcon;
        public TextView startGameName;
        public ImageView startGameImage;


        private View askLayout;
        private View sysInfoLayout;


        private View playNameLayout;
        private View gameUrlLayout;
        private ImageLoader.ImageContainer imageContainer;
    }

    /**
     * Copies through the caller's context under a fixed clip label and confirms with the shared
     * toast; copyToClipboard does the same for popup copies through the adapter's own context.
     */
    public void copyText(Context context,String text){
        Log.i("devlog","copy name");
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
        showToast(context,"复制完成");
    }

    private void showToast(Context context, String text) {
        // The toast is created on the first call only and re-shown after that, so it keeps the
        // text of that first call.
        if (toast == null)
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void initPopup(Context context) {
        //获取自定义布局文件的视图
        View popupView = LayoutInflater.from(context).inflate(R.layout.layout_popup_window, null, false);
        // A focusable popup at its content's size; with outside touches enabled, a tap elsewhere
        // closes it.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // An empty bitmap drawable still counts as a background, which older platform versions
        // need before outside touches or back can dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));


        //处理popWindow 显示内容
        Button btnCopy = (Button) popupView.findViewById(R.id.btn_copy);

        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the text stored by the latest long press, then closes the popup if it is
                // still open.
                copyToClipboard(selectedText);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    // 复制到剪贴板
    private void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, text);
        cm.setPrimaryClip(clip);
        showToast(context, "复制完成");
    }

    private void bindRoomIntro(ChatMessage message, RoomViewHolder holder) {
        String okamiRoomIntro = message.content;

        //设置 聊天窗口的系统消息文字点击事件
        SpannableString spannableString = new SpannableString(okamiRoomIntro);
        //定义要设置点击事件的起始结束索引，本例中点击事件在“用券说明”文字上
        int startIndex = okamiRoomIntro.indexOf("用券说明");
        int endIndex = startIndex + "用券说明".length();
        // The link, colour and underline spans all cover the same range, the first occurrence of
        // the marker text; a click opens ActivityTicketInfo with the adapter's context.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //跳转到 查看用券说明界面
                Intent intent = new Intent(context, ActivityTicketInfo.class);
                context.startActivity(intent);
            }
        }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置 点击事件的颜色并带下划线
        spannableString.setSpan(new ForegroundColorSpan(0xff88775a), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.sysInfoText.setText(spannableString);
        //需要设置此方法,否则无法响应点击事件
        holder.sysInfoText.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
