/*
 * Shows a fixed block of text, converted to half-width characters by toDBC, in a TextView, and
 * closes the screen when its button is pressed.
 */
package com.jp.wisdomdemo.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jp.wisdomdemo.R;
import com.jp.wisdomdemo.base.BaseActivity;

public class SetActivity extends BaseActivity {
	private TextView Set_txt;
	private Button btn_Monitor_Main;
	String s="        示例星辰科技集团成立于2003年4月，是专业从事工业自动化系统集成和管理信息化系统集成的企业。在系统监控、过程控制、信息化管理等领域具有丰富的综合设计、开发和集成经验。采用国际先进的SCADA技术和最新IT技术，致力于工业自动化、设备自动化以及整体信息化系统集成和方案提供。";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		
		Set_txt=(TextView) findViewById(R.id.Set_txt);
		
		btn_Monitor_Main=(Button) findViewById(R.id.btn_Monitor_Main);
		
		// Converting before display turns full-width punctuation into ASCII; for example, the
		// full-width comma 65292 becomes 44.
		Set_txt.setText(toDBC(s));
		
		btn_Monitor_Main.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
    /**   
     * 转半角的函数(DBC case)
     * @param input 任意字符串   
     * @return 半角字符串   
     *    
     * 1.全角空格为12288，半角空格为32   
     * 其他字符半角(33-126)与全角(65281 - 65374)的对应关系是：均相差65248   
     */    
    public static String toDBC(String input) {    
         // Works on a copy of the characters, since toCharArray returns a new array; a null input
         // throws NullPointerException here.
         char[] c = input.toCharArray();    
         for (int i = 0; i < c.length; i++) {
             if (c[i] == 12288) //全角空格   
            { c[i] = (char) 32;    
                 continue;    
            }     
             // Both bounds are exclusive, so only 65281 to 65374 are shifted; full-width 'A' is
             // 65313 and becomes 65313 - 65248 = 65.
             if (c[i]> 65280 && c[i]< 65375) {
            		 c[i] = (char) (c[i]- 65248); 
            	 }
        } 
          return new String(c);
    }
}
