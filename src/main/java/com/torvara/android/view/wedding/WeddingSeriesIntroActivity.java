/*
 * Shows a wedding package's properties, taken from the serialized "propertys" extra, in five
 * sections: dress sets, photo counts, locations, photography services and add-ons. Each row shows
 * its value, or is hidden when the value is the empty string; count values get a unit suffix. Each
 * section's container is hidden when all of the rows it checks are empty. bindViews must run
 * before fillIntro, because fillIntro writes to the bound views. When the extra is null, nothing
 * is changed and the layout stays as inflated.
 */
package com.torvara.android.view.wedding;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.wedding.WeddingSeriesPropertysModel;
import com.torvara.android.widget.DxlItemIntroBar;

public class WeddingSeriesIntroActivity extends BaseActivity {


    // 婚纱礼服套数
    private DxlItemIntroBar brideModel;
    private DxlItemIntroBar groomModelNum;
    private DxlItemIntroBar clothesChoice;
    // 拍摄套餐
    private DxlItemIntroBar shootIntro, psIntro, entryIntro;
    // 拍摄地点
    private DxlItemIntroBar exteriorIntro, interiorIntro;
    // 摄影服务
    private DxlItemIntroBar photographyIntro, makeupIntro;
    // 附加服务
    private DxlItemIntroBar albumIntro, photoFrameIntro;

    /**
     * Section containers, hidden as a whole when their checked values are all empty.
     */
    private RelativeLayout moduleLayout, photoLayout, exteriorLayout, cameraLayout, albumLayout;

    /**
     * Read from the "propertys" extra in fillIntro; getter values are compared with equals(""), so
     * they must be non-null.
     */
    private WeddingSeriesPropertysModel propertys;

    @Override
    public Object initAnalyticsScreenName() {
        // The screen is reported under the fixed name from getPageName.
        return getPageName();
    }

    public String getPageName() {
        return "WeddingSeriesIntroActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.wedding_series_intro);
        // Views are bound before filling because fillIntro dereferences every field.
        bindViews();
        fillIntro();
    }

    private void bindViews() {
        brideModel = (DxlItemIntroBar) findViewById(R.id.bride_model);
        groomModelNum = (DxlItemIntroBar) findViewById(R.id.groom_model_num);
        clothesChoice = (DxlItemIntroBar) findViewById(R.id.wedding_series_intro_clothes_choice);
        shootIntro = (DxlItemIntroBar) findViewById(R.id.series_shoot);
        psIntro = (DxlItemIntroBar) findViewById(R.id.series_ps);
        entryIntro = (DxlItemIntroBar) findViewById(R.id.series_entry);
        exteriorIntro = (DxlItemIntroBar) findViewById(R.id.series_exterior);
        interiorIntro = (DxlItemIntroBar) findViewById(R.id.series_interior);
        photographyIntro = (DxlItemIntroBar) findViewById(R.id.series_photography);
        makeupIntro = (DxlItemIntroBar) findViewById(R.id.series_makeup);
        albumIntro = (DxlItemIntroBar) findViewById(R.id.series_album);
        photoFrameIntro = (DxlItemIntroBar) findViewById(R.id.series_photo_frame);

        moduleLayout = (RelativeLayout) findViewById(R.id.relative_module);
        photoLayout = (RelativeLayout) findViewById(R.id.relative_photo);
        exteriorLayout = (RelativeLayout) findViewById(R.id.relative_exterior);
        cameraLayout = (RelativeLayout) findViewById(R.id.relative_camera);
        albumLayout = (RelativeLayout) findViewById(R.id.relative_album);
    }

    /**
     * For each property, the empty string means "absent" and hides the row; any other value is
     * shown.
     */
    private void fillIntro() {

        propertys = (WeddingSeriesPropertysModel) getIntent().getSerializableExtra("propertys");

        if (propertys != null) {

            // 婚纱礼服
            if (!propertys.getBride_dress_num().equals(""))
                brideModel.setIntroDescribed(propertys.getBride_dress_num() + "套");
            else {
                brideModel.setVisibility(View.GONE);
            }
            // Dress counts get the suffix "套", so "2" is shown as "2套".
            if (!propertys.getGroom_dress_num().equals(""))
                groomModelNum.setIntroDescribed(propertys.getGroom_dress_num() + "套");
            else {
                groomModelNum.setVisibility(View.GONE);
            }
            // The free-text dress comment is shown verbatim, without a suffix.
            if (!propertys.getDress_comment().equals(""))
                clothesChoice.setIntroDescribed(propertys.getDress_comment());
            else {
                clothesChoice.setVisibility(View.GONE);
            }
           //婚纱制式为空不显示
            if (propertys.getBride_dress_num().equals("") && propertys.getGroom_dress_num().equals("")){
                // The section is hidden based on the two counts only; the dress comment is not
                // considered.
                moduleLayout.setVisibility(View.GONE);
            }


            // 拍摄套餐
            if (!propertys.getPhoto_base_num().equals(""))
                shootIntro.setIntroDescribed(propertys.getPhoto_base_num() + "张");
            else {
                shootIntro.setVisibility(View.GONE);
            }
            // Photo counts get the suffix "张", so "30" is shown as "30张".
            if (!propertys.getPhoto_design_num().equals(""))
                psIntro.setIntroDescribed(propertys.getPhoto_design_num() + "张");
            else {
                psIntro.setVisibility(View.GONE);
            }
            if (!propertys.getPhoto_disk_num().equals(""))
                entryIntro.setIntroDescribed(propertys.getPhoto_disk_num() + "张");
            else {
                entryIntro.setVisibility(View.GONE);
            }
           //拍摄套餐为空
            if (propertys.getPhoto_base_num().equals("") && propertys.getPhoto_design_num().equals("") && propertys.getPhoto_disk_num().equals("")){
                // Hidden only when all three photo counts are empty.
                photoLayout.setVisibility(View.GONE);
            }


            // 拍摄地点
            if (!propertys.getPhoto_outdoor().equals(""))
                exteriorIntro.setIntroDescribed(propertys.getPhoto_outdoor());
            else {
                exteriorIntro.setVisibility(View.GONE);
            }
            // Location texts are shown verbatim.
            if (!propertys.getPhoto_indoor().equals(""))
                interiorIntro.setIntroDescribed(propertys.getPhoto_indoor());
            else {
                interiorIntro.setVisibility(View.GONE);
            }
           //拍摄地点为空不显示
            if (propertys.getPhoto_outdoor().equals("") && propertys.getPhoto_indoor().equals("")){
                // Hidden only when both outdoor and indoor are empty.
                exteriorLayout.setVisibility(View.GONE);
            }

            // 摄影服务
            if (!propertys.getService_photograph().equals(""))
                photographyIntro.setIntroDescribed(propertys.getService_photograph());
            else {
                photographyIntro.setVisibility(View.GONE);
            }
            if (!propertys.getService_markup().equals(""))
                makeupIntro.setIntroDescribed(propertys.getService_markup());
            else {
                makeupIntro.setVisibility(View.GONE);
            }
            //摄影服务为空不显示
            if (propertys.getService_photograph().equals("") && propertys.getService_markup().equals("")){
                // Hidden only when both photography and makeup are empty.
                cameraLayout.setVisibility(View.GONE);
            }

            // 附加服务
            if (!propertys.getAddition_album().equals(""))
                albumIntro.setIntroDescribed(propertys.getAddition_album());
            else {
                albumIntro.setVisibility(View.GONE);
            }
            if (!propertys.getAddition_photoframe().equals(""))
                photoFrameIntro.setIntroDescribed(propertys.getAddition_photoframe());
            else {
                photoFrameIntro.setVisibility(View.GONE);
            }
            //附加服务为空不显示
            if (propertys.getAddition_album().equals("") && propertys.getAddition_photoframe().equals("")){
                // Hidden only when both album and photo frame are empty.
                albumLayout.setVisibility(View.GONE);
            }


        }

    }


}
