/*
 * Queries MediaStore's external images for their file paths, newest first by date added, into one
 * list that the grid adapter and the click listener share. Each cell is an ImageView filled from
 * its path by the image loader, and a tap posts a single-path event on the default EventBus and
 * closes the screen. The post is not sticky, so only subscribers registered at that moment receive
 * it.
 */
package com.dorvatia.fullscreencall.compenent.photopicker;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvatia.fullscreencall.BaseActivity;
import com.dorvatia.fullscreencall.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists the device's pictures, newest first; a tap posts its path as EventBusSelectGalleryRet and
 * closes.
 */
public class PhotoPickerActivity extends BaseActivity {
    private GridView mGridView;

    @Override
    public int getContentLayoutRes() {
        return R.layout.activity_photo_picker;
    }

    @Override
    protected void handleTitleTV(TextView titleTV) {
        titleTV.setText(R.string.photo_picker_title);
    }

    @Override
    protected void handleLeftIV(ImageView leftIV) {
        leftIV.setImageResource(R.drawable.btn_back_selector);
    }

    @Override
    protected void clickLeftBtn(View view) {
        finish();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mGridView = (GridView) findViewById(R.id.photo_grid);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        final List<String> paths = new ArrayList<String>();
        // The query runs on the main thread during onCreate; a null cursor leaves the list, and so
        // the grid, empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is DATA, the only column projected: the picture's file path.
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        // Resource id 0 is never inflated because getView builds its own views.
        mGridView.setAdapter(new ArrayAdapter<String>(this, 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                // Recycled cells keep their settings; only a newly made view needs the scale type
                // and size.
                if (imageView == null) {
                    imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Each cell's height is a third of the screen width; its width follows the
                    // grid column.
                    imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT,
                            getResources().getDisplayMetrics().widthPixels / 3));
                }
                ImageLoader.getInstance().displayImage("file://" + getItem(position), imageView);
                return imageView;
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBusSelectGalleryRet ret = new EventBusSelectGalleryRet();
                // position indexes the same list the adapter shows, so the path matches the tapped
                // cell.
                ret.selectPathList.add(paths.get(position));
                EventBus.getDefault().post(ret);
                finish();
            }
        });
    }
}
