/*
 * Screen with a single text field. Its title comes from the "title" intent extra; the title bar's
 * right text submits and the left button goes back. On submit, non-empty text goes back to the
 * caller under the "value" extra with RESULT_OK, while empty text only shows a toast and keeps the
 * screen open.
 */
package cn.com.sellevan.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.sellevan.BaseActivity;
import cn.com.sellevan.R;
import cn.com.tanhuzhao.util.Utils;

public class EditActivity extends BaseActivity implements View.OnClickListener{

    private TextView title_textview, title_right_txt;
    private Button title_left_btn;
    private EditText edit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        
        edit = (EditText)findViewById(R.id.edit);
        
        title_left_btn = (Button) findViewById(R.id.title_left_btn);
        title_left_btn.setBackgroundResource(R.drawable.back_btn);
        title_left_btn.setOnClickListener(this);

        title_textview = (TextView) findViewById(R.id.title_textview);
        title_textview.setText(getIntent().getStringExtra("title"));

        title_right_txt = (TextView) findViewById(R.id.title_right_txt);
        title_right_txt.setText("提交");
        title_right_txt.setVisibility(View.VISIBLE);
        title_right_txt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_btn:
            //返回
            this.finish();
            break;
        case R.id.title_right_txt:
            //提交
            if (Utils.isEmpty(edit.getText().toString())) {
                Toast.makeText(getApplicationContext(), "不能为空", Toast.LENGTH_LONG).show();
            } else {
                Intent data = new Intent();
                data.putExtra("value", edit.getText().toString());
                setResult(Activity.RESULT_OK, data);
                this.finish();
            }
            break;

        default:
            break;
        }
    }

}
