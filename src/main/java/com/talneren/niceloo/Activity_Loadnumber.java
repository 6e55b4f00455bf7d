/*
 * Lets the user pick one of three numbers shown on screen and remembers the choice. Tapping a row
 * marks it with its check image and hides the other two. It then parses the number from that row's
 * label and writes it to the private preferences file numb under the key select_number. The back
 * row just closes the screen.
 */
package com.talneren.niceloo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Activity_Loadnumber extends Activity implements View.OnClickListener{

	private LinearLayout backloadnum;
    private ImageView chooseone,choosetwo,choosethree;
	private LinearLayout loadnumone,loadnumtwo ,loadnumthree ;
	/**
	 * Opened once in onCreate, before any click can reach save.
	 */
	private SharedPreferences select_number;
	/**
	 * Set and used within a single click, then passed straight to save.
	 */
	private int num;
	private TextView texttwo ,textthree , textfive;
	private String text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loadnumber);
		select_number = getSharedPreferences("numb", MODE_PRIVATE);
		initview();
		addListener();
	}
	public void initview(){
		backloadnum = (LinearLayout) this.findViewById(R.id.backloadnum);
		chooseone = (ImageView) this.findViewById(R.id.chooseone);
		choosetwo = (ImageView) this.findViewById(R.id.choosetwo);
		choosethree = (ImageView) this.findViewById(R.id.choosethree);
		loadnumone = (LinearLayout) this.findViewById(R.id.loadnumone);
		loadnumtwo = (LinearLayout) this.findViewById(R.id.loadnumtwo);
		loadnumthree = (LinearLayout) this.findViewById(R.id.loadnumthree);
		
		texttwo = (TextView) this.findViewById(R.id.texttwo);
		textthree = (TextView) this.findViewById(R.id.textthree);
		textfive = (TextView) this.findViewById(R.id.textfive);
	}
    /**
     * Only the rows and the back layout get listeners; the check images are display-only, and
     * their state on opening comes from the layout.
     */
    public void addListener(){
    	backloadnum.setOnClickListener(this);
    	loadnumone.setOnClickListener(this);
    	loadnumtwo.setOnClickListener(this);
    	loadnumthree.setOnClickListener(this);
    }
    
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backloadnum:
			finish();
			break;
        // Rows map to labels out of name order: row two reads textthree and row three reads
        // textfive. Each label must hold a plain integer, since Integer.valueOf throws
        // NumberFormatException on anything else.
        case R.id.loadnumone:
        	    chooseone.setVisibility(View.VISIBLE);
        	    choosethree.setVisibility(View.GONE);
        	    choosetwo.setVisibility(View.GONE);
        	    text=texttwo.getText().toString();
        	    num=Integer.valueOf(text);
        	    save(num);
			break;
		case R.id.loadnumtwo:
				chooseone.setVisibility(View.GONE);
				choosethree.setVisibility(View.GONE);
				choosetwo.setVisibility(View.VISIBLE);
				text=textthree.getText().toString();
				num=Integer.valueOf(text);
				save(num);
			break;
		case R.id.loadnumthree:
				chooseone.setVisibility(View.GONE);
				choosethree.setVisibility(View.VISIBLE);
				choosetwo.setVisibility(View.GONE);
				text=textfive.getText().toString();
				num=Integer.valueOf(text);
				save(num);
			break;
		default:
			break;
		}
				
	}
	public void save(int number){
		Log.i("inff", number + "----");
		// commit writes synchronously, so the value is stored before the click handler returns; a
		// later pick overwrites the earlier one.
		select_number.edit()
		   .putInt("select_number", number)
		   .commit();
	}

}
