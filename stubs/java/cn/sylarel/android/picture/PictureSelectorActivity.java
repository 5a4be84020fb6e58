// Stand-in for the device gallery picker library's screen: lists the image files in the app's
// Pictures folders (external files and cache) as check boxes, at most "max" checked; the confirm
// button returns the checked paths.
package cn.sylarel.android.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class PictureSelectorActivity extends Activity {
    private final ArrayList<String> mChosen = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int max = getIntent().getIntExtra(PictureSelector.EXTRA_MAX, 9);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(PictureSelector.EXTRA_PATHS, mChosen));
                finish();
            }
        });
        list.addView(confirm);
        for (File dir : new File[]{getExternalFilesDir(Environment.DIRECTORY_PICTURES), new File(getCacheDir(), "Pictures")}) {
            File[] files = dir == null ? null : dir.listFiles();
            if (files == null) {
                continue;
            }
            Arrays.sort(files);
            for (final File file : files) {
                if (!file.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp|gif|bmp)")) {
                    continue;
                }
                CheckBox box = new CheckBox(this);
                box.setText(file.getName());
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        if (!checked) {
                            mChosen.remove(file.getAbsolutePath());
                        } else if (mChosen.size() < max) {
                            mChosen.add(file.getAbsolutePath());
                        } else {
                            button.setChecked(false);
                            Toast.makeText(PictureSelectorActivity.this, "最多选择" + max + "张", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                list.addView(box);
            }
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
