/*
 * Lets the user choose images from a grid of ImageItem entries passed in the "imagelist" extra.
 * Selection is held in ImageGridAdapter's map, whose values are source file paths. The adapter
 * reports messages through mHandler, and what 0 raises the 9-image toast. When bt is pressed, each
 * selected file is decoded with a sample size picked from its width, then written as a JPEG, until
 * Bimp.pickedPaths reaches 9. The screen then finishes, so callers read the result from
 * Bimp.pickedPaths rather than from a result intent.
 */
package com.zalveno.familykid.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.zalveno.familykid.R;
import com.zalveno.familykid.adapter.ImageGridAdapter;
import com.zalveno.familykid.util.Bimp;
import com.zalveno.familykid.view.AlbumHelper;
import com.zalveno.familykid.view.ImageItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Image picker. It scales the chosen files down and writes JPEG copies under myAlbum, adding their
 * paths to Bimp.pickedPaths, which holds at most 9 paths.
 */
public class ImageGridActivity extends CommonActivity {
    /**
     * Intent extra key for the serialized List of ImageItem shown in the grid.
     */
    public static final String EXTRA_IMAGE_LIST = "imagelist";


    List<ImageItem> dataList;
    ImageGridAdapter adapter;//自定义的适配器
    AlbumHelper helper;
    Button bt;
    protected Context context;
    GridView gridView;

    /**
     * Overwritten for each image in the loop, so afterwards it holds only the last file written.
     */
    private String outPutPath = "";

    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(ImageGridActivity.this, "最多选择9张图片", 400).show();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        setBackTitleBar("选择照片");
        findViewById(R.id.title_bar_right).setVisibility(View.GONE);
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        dataList = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);
        System.out.println("dataList:" + dataList);
        // initView must run before the click listener can fire, because the listener reads
        // adapter.map.
        initView();
        bt = (Button) findViewById(R.id.bt);
        bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ArrayList<String> list = new ArrayList<String>();
                // Copies the map's values into a list so they can be read by index below.
                Collection<String> c = adapter.map.values();
                Iterator<String> it = c.iterator();
                for (; it.hasNext(); ) {
                    list.add(it.next());
                }



                for (int i = 0; i < list.size(); i++) {
                    // The limit is checked before each image. With 7 paths already picked and 4
                    // selected, two are written and the other two are skipped without notice.
                    if (Bimp.pickedPaths.size() < 9) {

                        File file = new File(Environment.getExternalStorageDirectory()
                                + "/myAlbum/", String.valueOf(System.currentTimeMillis())
                                + ".jpg");
                        if (!file.exists()) {
                            file.getParentFile().mkdirs();
                        }

                        outPutPath = file.getPath();
                        System.out.println("outPutPath"+outPutPath);
                        Bimp.pickedPaths.add(outPutPath);

                        //设置配置实例
                        BitmapFactory.Options mBitmapOptions = new BitmapFactory.Options();
                        //inJustDecodeBounds:如果为true则将不分配内存空间，不获取真正位图，
                        // 只是获取原始宽,高(公共信息)
                        mBitmapOptions.inJustDecodeBounds = true;
                        // The bounds-only pass allocates no pixels. If the file cannot be decoded,
                        // outWidth is -1, so sampleSize stays 1 and the second decode returns
                        // null.
                        BitmapFactory.decodeFile(list.get(i), mBitmapOptions);
                        mBitmapOptions.inJustDecodeBounds = false;
                        //取得原始宽高
                        int originalWidth = mBitmapOptions.outWidth;
                        int originalHeight = mBitmapOptions.outHeight;

                        int maxWidth = 1080;

                        System.out.println("w"+originalWidth);
                        System.out.println("h"+originalHeight);

                        // 宽度超过1080时按比例缩小采样
                        int sampleSize = 1;
                        if (originalWidth > maxWidth) {
                            // For a width of 3000, 3000/1080 is about 2.78, so sampleSize becomes 3. The
                            // decoder may round inSampleSize down to a power of two, which would
                            // make it 2.
                            sampleSize = (int) (mBitmapOptions.outWidth / (float) maxWidth) + 1;
                        }

                        // When the width is over 1080 the formula above gives at least 2, so this
                        // only guards the value passed to the decoder.
                        if (sampleSize <= 0) {
                            sampleSize = 1;
                        }

                        System.out.println("be"+sampleSize);

                        mBitmapOptions.inSampleSize = sampleSize;

                        Bitmap bm = BitmapFactory.decodeFile(list.get(i), mBitmapOptions);


                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(outPutPath);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        // If decoding fails, the path is still in Bimp.pickedPaths even though no image is
                        // written.
                        if (bm != null && out != null) {
                            // getByteCount is width × height × bytes per pixel, with 4 bytes under
                            // the default ARGB_8888. A decoded 1440×2560 gives 14,745,600 bytes,
                            // over the 10 MB limit of 10,485,760, so quality 30 is used.
                            if(bm.getByteCount() >= 1024 * 1024 * 10) //pic is over 10M
                            {
                                bm.compress(Bitmap.CompressFormat.JPEG, 30, out);
                            }
                            else if(bm.getByteCount() >= 1024 * 150 && sampleSize != 1) //pic is over 150K
                            {
                                bm.compress(Bitmap.CompressFormat.JPEG, 30, out);
                            }
                            else {
                                bm.compress(Bitmap.CompressFormat.JPEG, 100,out);
                            }

                        }

                        // The stream is closed even when decoding failed. In that case the file
                        // opened above is left empty.
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
                // Finishes after the loop whether or not any image was written.
                finish();

            }
        });


    }

    @Override
    public void initView() {
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The handler is passed in so the adapter can send the message that raises the 9-image
        // toast.
        adapter = new ImageGridAdapter(ImageGridActivity.this, dataList, mHandler);
        gridView.setAdapter(adapter);
        adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
            public void onListen(int count) {
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // A grid click only redraws the grid and does not change the selection here.
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                adapter.notifyDataSetChanged();
            }

        });
    }
}
