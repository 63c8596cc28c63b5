/*
 * Screen that shows the logged-in user's name, portrait and QR images, taken from myglobal.user.
 * onCreate binds views in initView before initData fills them, because initData writes into the
 * fields that initView assigns. The first QR image is loaded, and its llWeixin container is shown,
 * only when the user's Weixin value is valid; both checks use the same test.
 */
package com.elvorio.wsy;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.selrivo.MyUtil;
import org.selrivo.imageview.round.RoundedImageView;
import org.selrivo.net.NetConfiguration;

public class myQRActivity extends MyBaseActivity {
    RoundedImageView iv_photo;
    TextView tvName;
    ImageView ivQR1;
    ImageView ivQR2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr);
        initView();
        initData();
    }

    void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText("我的二维码");
        findViewById(R.id.btnBack).setOnClickListener(this);
        iv_photo = findViewById(R.id.iv_photo);
        tvName = findViewById(R.id.tvName);
        ivQR1 = findViewById(R.id.ivQR1);
        ivQR2 = findViewById(R.id.ivQR2);

        // The two squares share the screen width minus 40dp. If 40dp converts to 120 px on a 1080
        // px screen, each side is (1080 - 120) / 2 = 480 px.
        int size = (myglobal.SCR_WIDTH - MyUtil.convertDipToPixels(mContext, 40)) / 2;
        // The cast assumes the image's parent is a LinearLayout; null params are left alone.
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) ivQR1.getLayoutParams();
        if (lp1 != null) {
            lp1.width = size;
            lp1.height = size;
            ivQR1.setLayoutParams(lp1);
        }

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) ivQR2.getLayoutParams();
        if (lp2 != null) {
            lp2.width = size;
            lp2.height = size;
            ivQR2.setLayoutParams(lp2);
        }

        if (MyUtil.isValid(myglobal.user.getWeixin())) {
            findViewById(R.id.llWeixin).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.llWeixin).setVisibility(View.GONE);
        }
    }

    void initData() {
        tvName.setText(myglobal.user.getUserName());
        showImageByLoader(NetConfiguration.getPortraitURL(myglobal.user.getUserIdx(), 0, true, (int) getResources().getDimension(R.dimen.potraitSize), (int) getResources().getDimension(R.dimen.potraitSize)), iv_photo, optionsPortrait, 0);

        if (MyUtil.isValid(myglobal.user.getWeixin())) {
            showImageByLoader(myglobal.user.getWeixinQR(), ivQR1, optionsBanner, 1);
        }

        // ivQR2 always loads from the checkQRCodeUrl endpoint, using the QRCORD_ANZHUO kind and
        // the user's id.
        showImageByLoader(UtilsMe.getQrcodeUrl(GlobalConst.QRCORD_ANZHUO, myglobal.user.getUserIdx()), ivQR2, optionsBanner, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }
}
