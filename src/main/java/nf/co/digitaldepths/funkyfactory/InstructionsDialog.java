/*
 * A borderless dialog with a transparent background that pages through three scrolling instruction
 * panels, one at a time. The current index is held in page. The next and previous listeners change
 * page and then call showPage to refresh the arrows and panels. onCreate must run before showPage,
 * because it fills the panel array and the button fields that showPage uses.
 */
package nf.co.digitaldepths.funkyfactory;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;

public class InstructionsDialog extends Dialog {
    
	ImageButton	prevButton, nextButton;
	Button closeButton;
	/**
	 * Index of the visible panel, from 0 to 2. The constructor sets the start page, and getPage
	 * reports where the user stopped.
	 */
	byte page = 0;
	ScrollView[] pages = new ScrollView[3];
	
	private View.OnClickListener prevListener = new PreviousPageClickListener(this);
	private View.OnClickListener nextListener = new NextPageClickListener(this);
	private View.OnClickListener closeListener = new CloseDialogClickListener(this);
	
	public InstructionsDialog(Context context, byte page) {
		super(context);
		this.page = page;
	}
	
	/**
	 * Hides and disables the previous arrow on page 0 and the next arrow on the last page, so the
	 * page listeners cannot step page outside the array.
	 */
	final void showPage() {
		if (page > 0) {
			prevButton.setEnabled(true);
			prevButton.setClickable(true);
			prevButton.setFocusable(true);
			prevButton.setVisibility(View.VISIBLE);
		} else {
			prevButton.setVisibility(View.INVISIBLE);
			prevButton.setEnabled(false);
			prevButton.setClickable(false);
			prevButton.setFocusable(false);
		}
		
		if (page < pages.length - 1) {
			nextButton.setEnabled(true);
			nextButton.setClickable(true);
			nextButton.setFocusable(true);
			nextButton.setVisibility(View.VISIBLE);
		} else {
			nextButton.setVisibility(View.INVISIBLE);
			nextButton.setEnabled(false);
			nextButton.setClickable(false);
			nextButton.setFocusable(false);
		}
		
		// Only the panel at page stays visible; GONE also removes the other panels from the
		// layout.
		for (byte i = 0; i < pages.length; ++i) {
			if (i == page) {
				pages[i].setVisibility(View.VISIBLE);
			} else {
				pages[i].setVisibility(View.GONE);
			}
		}
	}
	
	public byte getPage() {
		return page;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The title feature has to be dropped before setContentView, which is why it comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.instructions_layout);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		pages[0] = (ScrollView) findViewById(R.id.scrllVwInstrct1);
		pages[1] = (ScrollView) findViewById(R.id.scrllVwInstrct2);
		pages[2] = (ScrollView) findViewById(R.id.scrllVwInstrct3);
		prevButton = (ImageButton) findViewById(R.id.imgBtnLeft);
		nextButton = (ImageButton) findViewById(R.id.imgBtnRight);
		prevButton.setOnClickListener(prevListener);
		nextButton.setOnClickListener(nextListener);
		closeButton = (Button) findViewById(R.id.btnClose);
		closeButton.setOnClickListener(closeListener);
		
		// For a non-zero start page, showPage sets up the arrows and panels; on page 0 they stay
		// as the layout defines them.
		if (page != 0)
			showPage();
	}
}
