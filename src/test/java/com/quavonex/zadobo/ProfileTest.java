/*
 * Tests the profile screens. Most reach settings from the main screen's "我的" tab after the server
 * profile has loaded into the local user. They cover the account info page, avatar upload through
 * photo pick, the nickname length limit, login password change and logout, and the older avatar
 * crop flow. They also cover the email and telephone pages and the older account settings page for
 * sex, region and birthday. Each change is checked on the server row and, where it applies, on the
 * local user and the screen.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.quavonex.zadobo.activity.AccountSettingsActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.MyActivity;
import com.quavonex.zadobo.activity.NickNameActivity;
import com.quavonex.zadobo.activity.PasswordManageActivity;
import com.quavonex.zadobo.activity.SettingsActivity;
import com.quavonex.zadobo.activity.UpdatePasswordActivity;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.my.EmailActivity;
import com.quavonex.zadobo.my.TelphoneActivity;
import com.quavonex.zadobo.util.MD5Util;
import com.quavonex.zadobo.util.UserHead;
import com.quavonex.zadobo.view.dialog.AvatorDialog;
import com.quavonex.zadobo.widget.photopick.PhotoPickActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** 账号信息与头像、昵称、登录密码。 */
public class ProfileTest extends AccountCase {

    /**
     * Kept so changeAvatarThroughCrop can reach the "我的" activity after openSettings returns.
     */
    private MainActivity main;

    /** 登录后进“我的”（等服务器资料回来），再进设置。 */
    private SettingsActivity openSettings() {
        // The wait ends once the profile fetched from the server carries a telephone; only then is
        // the settings screen opened from mySetting.
        logIn();
        main = launch();
        main.findViewById(R.id.five).performClick();
        Activity my = main.getCurrentActivity();
        waitFor(() -> MyApplication.getInstance().getUser_2().getTelephone() != null);
        return open(tap(my, R.id.mySetting));
    }

    /**
     * Clicks the view with this label and returns the next started intent; null when the click
     * started nothing.
     */
    private static Intent press(Activity a, String label) {
        byText(a.getWindow().getDecorView(), label).performClick();
        return nextStarted();
    }

    /** 账号信息显示昵称、账号与联系电话；改昵称存到服务器，回来显示新昵称；换头像打开选图裁剪页，裁好的图上传后服务器记下新头像，页面显示这张图。 */
    @Test
    public void accountInfoAndNickname() throws Exception {
        // The server row is given a contact telephone that differs from the account number, so the
        // two fields can be told apart.
        row("users", "playerId", "1001").addProperty("telephone", "13812345678");
        AccountSettingsActivity account = open(tap(openSettings(), R.id.setting));
        assertEquals("小明", text(account, R.id.tv_name));
        assertEquals("13800138000", text(account, R.id.tv_account));
        assertEquals("13812345678", text(account, R.id.tv_telphone));

        Intent pick = press(account, "修改头像");
        assertEquals(PhotoPickActivity.class.getName(), pick.getComponent().getClassName());
        // Missing extras default to 0 and would fail these checks (mode 11, width 200).
        assertEquals(11, pick.getIntExtra("EXTRA_MODE", 0));
        assertEquals(200, pick.getIntExtra("WIDTH_FLAG", 0));
        // A real 200x200 JPEG is written so the crop result points at a file the upload can read.
        File photo = new File(account.getCacheDir(), "photo_1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("cropPhoto", photo.getPath()));
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new path is checked both on the local user and in a fresh getPlayer.do response from
        // the server.
        assertEquals("img/avatar1001_1.jpg", MyApplication.getInstance().getUser_2().getAvatarUrl());
        assertEquals("img/avatar1001_1.jpg", TransferTest.server("/app/getPlayer.do", "playerId=1001")
                .getJSONObject("player").getString("avatarUrl"));
        ImageView avatar = account.findViewById(R.id.tou_img);
        // The wait ends only when the avatar shows a bitmap created from this exact file.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && photo.getPath().equals(shadowOf(((BitmapDrawable) avatar.getDrawable()).getBitmap()).getCreatedFromPath()));
        Intent nickIntent = press(account, "修改昵称");
        NickNameActivity nick = open(nickIntent);
        assertEquals("小明", text(nick, R.id.edt_nickname));
        type(nick, R.id.edt_nickname, "小明明");
        tap(nick, R.id.save);
        waitFor(nick::isFinishing);
        assertEquals("小明明", row("users", "playerId", "1001").get("nick").getAsString());
        // The nickname page's result is reported as canceled, yet the account page still shows the
        // new name.
        shadowOf(account).receiveResult(nickIntent, Activity.RESULT_CANCELED, null);
        assertEquals("小明明", text(account, R.id.tv_name));
    }

    /** 昵称超过 10 个字不提交。 */
    @Test
    public void tooLongNicknameIsNotSent() {
        AccountSettingsActivity account = open(tap(openSettings(), R.id.setting));
        NickNameActivity nick = open(press(account, "修改昵称"));
        // Eleven characters, one over the limit, so the server nick stays "小明" and the page stays
        // open.
        type(nick, R.id.edt_nickname, "一二三四五六七八九十一");
        tap(nick, R.id.save);
        assertEquals("小明", row("users", "playerId", "1001").get("nick").getAsString());
        assertEquals(false, nick.isFinishing());
    }

    /** 改登录密码，新旧相同不提交；成功后服务器存新密码，清掉用户并关闭设置，需重新登录。 */
    @Test
    public void changeLoginPassword() {
        SettingsActivity settings = openSettings();
        PasswordManageActivity manage = open(tap(settings, R.id.passWord_txt));
        Intent updateIntent = press(manage, "修改登录密码");
        UpdatePasswordActivity update = open(updateIntent);
        // Old and new are both 123456, which is refused before anything is sent.
        type(update, R.id.oldPwd, "123456");
        type(update, R.id.newPwd, "123456");
        type(update, R.id.repeatPwd, "123456");
        press(update, "确定");
        assertEquals("原密码和新密码不能一致", ShadowToast.getTextOfLatestToast());
        type(update, R.id.newPwd, "abcdef");
        type(update, R.id.repeatPwd, "abcdef");
        press(update, "确定");
        waitFor(update::isFinishing);
        assertEquals(MD5Util.getMD5("abcdef"), row("users", "playerId", "1001").get("password").getAsString());
        // The update page's result code is passed back to manage, which clears the user and closes
        // itself and settings.
        shadowOf(manage).receiveResult(updateIntent, shadowOf(update).getResultCode(), null);
        assertNull(MyApplication.getInstance().getUser_2());
        assertEquals(true, manage.isFinishing());
        assertEquals(true, settings.isFinishing());
    }

    /** 密码管理只有它自己的两个按钮；原密码错时提示服务器的话，密码不变。 */
    @Test
    public void wrongOldPasswordIsRefused() {
        PasswordManageActivity manage = open(tap(openSettings(), R.id.passWord_txt));
        // Every visible text joined with newlines, so an extra visible button or label would
        // change the string.
        assertEquals("返回\n修改登录密码\n修改支付密码\n", texts(manage));
        UpdatePasswordActivity update = open(press(manage, "修改登录密码"));
        // "000000" is not the current password (123456), so the server refuses and the stored hash
        // stays the same.
        type(update, R.id.oldPwd, "000000");
        type(update, R.id.newPwd, "abcdef");
        type(update, R.id.repeatPwd, "abcdef");
        press(update, "确定");
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MD5Util.getMD5("123456"), row("users", "playerId", "1001").get("password").getAsString());
    }

    /** 换头像的老流程：从相册选、裁剪后上传，服务器记下新头像，显示上传成功并取回图片。 */
    @Test
    public void changeAvatarThroughCrop() throws IOException {
        // External storage is set to mounted before the older avatar flow runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openSettings();
        MyActivity my = (MyActivity) main.getCurrentActivity();
        UserHead head = new UserHead(my);
        ImageView avatar = new ImageView(my);
        head.setAvatar(avatar);
        // With a null argument the choice dialog still opens; picking from the album starts
        // ACTION_PICK.
        head.imageChooseItem(null);
        AvatorDialog dialog = (AvatorDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.layout_choose).performClick();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick and crop results are fed back by hand with request codes 4 and 6; the crop
        // result carries the bitmap under "data".
        head.onActivityResult(4, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        assertEquals("com.android.camera.action.CROP", nextStarted().getAction());
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        head.onActivityResult(6, Activity.RESULT_OK, cropped);
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("img/avatar1001_1.jpg", MyApplication.getInstance().getUser_2().getAvatarUrl());
        assertEquals("img/avatar1001_1.jpg", row("users", "playerId", "1001").get("avatarUrl").getAsString());
        waitFor(() -> avatar.getDrawable() != null);
    }

    /** 不经“我的”直接打开的老页面：以登录用户打开。 */
    private static <T extends Activity> T start(Class<T> screen) {
        // Unlike the start in PayPasswordManageTest, this one does not replace the stored user
        // with the server row.
        logIn();
        return open(screen);
    }

    /** 邮箱格式不对先提示；改好后存到服务器，本地用户随之更新并关闭。 */
    @Test
    public void changeEmail() {
        EmailActivity email = start(EmailActivity.class);
        // "xm@" has no domain, so only the toast appears and nothing is saved.
        type(email, R.id.edt_email, "xm@");
        tap(email, R.id.save_email);
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        type(email, R.id.edt_email, "xm@example.com");
        tap(email, R.id.save_email);
        waitFor(email::isFinishing);
        assertEquals("xm@example.com", row("users", "playerId", "1001").get("email").getAsString());
        assertEquals("xm@example.com", MyApplication.getInstance().getUser_2().getEmail());
    }

    /** 合法的联系电话存到服务器并关闭，不合法的不提交。 */
    @Test
    public void changeContactTelephone() {
        TelphoneActivity telephone = start(TelphoneActivity.class);
        // "12ab" is rejected with a toast; only the valid number is sent.
        type(telephone, R.id.edt_telphone, "12ab");
        tap(telephone, R.id.save_teiphone);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(telephone, R.id.edt_telphone, "13812345678");
        tap(telephone, R.id.save_teiphone);
        waitFor(telephone::isFinishing);
        assertEquals("13812345678", row("users", "playerId", "1001").get("telephone").getAsString());
        assertEquals("13812345678", MyApplication.getInstance().getUser_2().getTelephone());
    }

    /**
     * Depth-first search returning the first DatePicker, or null when the tree has none.
     */
    private static DatePicker datePicker(View v) {
        if (v instanceof DatePicker) return (DatePicker) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                DatePicker found = datePicker(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** 老账号设置页改性别、所在地与生日，各自存到服务器；修改手机、邮箱、密码各开其页。 */
    @Test
    public void birthdaySexAndRegion() {
        logIn();
        // The stored user is the whole server row, so the page starts from the server's values.
        MyApplication.getInstance().setUser(new Gson().fromJson(row("users", "playerId", "1001"), User.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.quavonex.zadobo.my.AccountSettingsActivity.class);
        com.quavonex.zadobo.my.AccountSettingsActivity account = Robolectric.buildActivity(
                com.quavonex.zadobo.my.AccountSettingsActivity.class, intent).setup().get();
        assertEquals("13800138000", text(account, R.id.tv_telphone));

        press(account, "修改性别");
        // This option sets sex to "0" on the server and on the local user.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_photo).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", row("users", "playerId", "1001").get("sex").getAsString());
        assertEquals("0", MyApplication.getInstance().getUser_2().getSex());

        // Toasts are cleared so the next wait cannot match the earlier "修改成功".
        ShadowToast.reset();
        tap(account, R.id.locationLayout);
        // Confirming the picker as it stands saves its region; the page's displayed address is
        // read and compared with the server row.
        byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        String region = text(account, R.id.tv_address);
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(region, row("users", "playerId", "1001").get("address").getAsString());

        ShadowToast.reset();
        press(account, "修改生日");
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months start at 0, so month 4 is May and the stored birthday is 1990-05-06.
        datePicker(dialog.getWindow().getDecorView()).updateDate(1990, 4, 6);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1990-05-06", row("users", "playerId", "1001").get("birthday").getAsString());

        // These three labels only start other screens, so each is checked by the class of the
        // intent it starts.
        assertEquals(TelphoneActivity.class.getName(), press(account, "修改手机").getComponent().getClassName());
        assertEquals(EmailActivity.class.getName(), press(account, "修改邮箱").getComponent().getClassName());
        assertEquals(com.quavonex.zadobo.my.PasswordManageActivity.class.getName(),
                press(account, "修改密码").getComponent().getClassName());
    }
}
