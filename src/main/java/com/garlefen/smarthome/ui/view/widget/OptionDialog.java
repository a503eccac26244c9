/*
 * A yes/no dialog that a calling thread can block on until the user answers. showOptionDialog
 * posts init and show to the current activity's UI thread, then waits on a private lock. The
 * positive, negative and cancel handlers each store a DialogInterfaceID in the shared OptionResult
 * and notify that lock, and the waiting thread then returns the result. Subclasses change
 * behaviour by overriding specialInit, createOptionResult and the on* hooks. The factories build
 * an instance through its no-argument constructor, so subclasses need one. setText must be called
 * before init, because init builds the dialog from the builder.
 */
package com.garlefen.smarthome.ui.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.garlefen.smarthome.app.App;
import com.garlefen.smarthome.ui.AppManager;

public class OptionDialog {
	
	private OptionResult optionResult = null;
	
	private Object sync = null;
	
	private String posButtonText = null;
	
	private String negButtonText = null;
	
	private AlertDialog.Builder dialogBuilder = null;
	
	private AlertDialog altertDialog = null;
	
	private Context context = null;
	
	public static class OptionResult {
		
		/** 返回值 */
		public enum DialogInterfaceID {
			BUTTON_POSITIVE,	// 正按钮
			BUTTON_NEGATIVE,	// 负按钮
			CANCEL				// 取消
		};
		
		/**
		 * A result that no handler sets keeps CANCEL.
		 */
		private DialogInterfaceID result = DialogInterfaceID.CANCEL;
		
		public void setResult(final DialogInterfaceID result) {
			this.result = result;
		}
		
		public DialogInterfaceID getResult() {
			return this.result;
		}
		
	}
	
	/**
	 * The constructor captures the activity that is current at construction time; show later
	 * compares against it.
	 */
	protected OptionDialog() {
		context = AppManager.getAppManager( ).currentActivity(); 
		dialogBuilder = new AlertDialog.Builder( context, 3 ); 
	}
	
	public void init() {
		altertDialog = dialogBuilder.create( );
		altertDialog.setCanceledOnTouchOutside( true );
		// Each init installs a fresh OptionResult, so a reused instance starts again from CANCEL.
		setOptionResult( createOptionResult( ) );
		
		altertDialog.setOnCancelListener(new DialogInterface.OnCancelListener( ) {

			@Override
			public void onCancel(DialogInterface dialog) {
				processCancel( );
			}
			
		});
		
		specialInit( );
	}
	
	/**
	 * Button labels are read here, at init time, so setPosButtonText and setNegButtonText must be
	 * called before init.
	 */
	protected void specialInit() {
		altertDialog.setButton( DialogInterface.BUTTON_POSITIVE, getPosButtonText( ), 
				new DialogInterface.OnClickListener( ) {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				processPositive( );
			}
				
		});
		
		altertDialog.setButton( DialogInterface.BUTTON_NEGATIVE, getNegButtonText( ), 
				new DialogInterface.OnClickListener( ) {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				processNegative( );
			}
			
		});
	}
	
	public AlertDialog getAltertDialog() {
		return altertDialog;
	}
	
	protected OptionResult createOptionResult() {
		return new OptionResult( );
	}
	
	/** 处理点击确定按钮的操作 */
	public void processPositive() {
		// The result is stored before notifyUser, so the woken thread reads the final value.
		onPositive( );
		notifyUser( );
	}
	
	/** 重写此方法以处理点击确定按钮的操作 */
	protected void onPositive() {
		getOptionResult( ).setResult( OptionResult.DialogInterfaceID.BUTTON_POSITIVE  );
	}
	
	/** 处理点击取消按钮的操作(包括返回按键) */
	public void processCancel() {
		onCancel( );
		notifyUser( );
	}
	
	/** 处理点击取消按钮的操作(不包括返回按键) */
	public void processNegative() {
		onNegative( );
		notifyUser( );
	}
	
	/** 重写此方法以处理点击取消按钮的操作(不包括返回按键) */
	protected void onNegative() {
		getOptionResult( ).setResult( OptionResult.DialogInterfaceID.BUTTON_NEGATIVE  );
	}
	
	/** 重写此方法以处理点击取消按钮的操作(包括返回按键) */
	protected void onCancel() {
		getOptionResult( ).setResult( OptionResult.DialogInterfaceID.CANCEL );
	}
	
	/** 唤醒等待选择结果的线程 */
	private void notifyUser() {
		// Requires sync to have been set through setSync, which showOptionDialog does before
		// posting init.
		synchronized ( sync ) {
			sync.notify( );
		}
	}

	public void setOptionResult(OptionResult optionResult) {
		this.optionResult = optionResult;
	}

	public OptionResult getOptionResult() {
		return optionResult;
	}

	public void setSync(Object sync) {
		this.sync = sync;
	}

	public Object getSync() {
		return sync;
	}
	
	public String getPosButtonText() {
		return posButtonText;
	}

	public void setPosButtonText(String posButtonText) {
		this.posButtonText = posButtonText;
	}
	
	public String getNegButtonText() {
		return negButtonText;
	}

	public void setNegButtonText(String negButtonText) {
		this.negButtonText = negButtonText;
	}
	
	/**
	 * This writes to the builder, so it only affects a dialog that init has not yet created.
	 */
	public void setText(String title, String message) {
		dialogBuilder.setTitle( title );
		dialogBuilder.setMessage( message );
	}
	
	public void show() {
		// The dialog is shown only while the activity is not finishing and is still the one
		// captured at construction; otherwise it stays hidden.
		if ( !App.getCurActivity().isFinishing( ) ) {
			Context tmpContext = AppManager.getAppManager( ).currentActivity(); 
			if ( tmpContext == context ) {
				altertDialog.show( ); 
			}
		}
	}
	
	/**
	 * Returns null if the subclass cannot be instantiated; showOptionDialog(String...) checks for
	 * that.
	 */
	public static OptionDialog createOptionDialog(String title, String msg, String posButtonText, 
			String negButtonText, Class<? extends OptionDialog> dialogType) {
		
		OptionDialog optionDialog = null;
		
		try {
			optionDialog = dialogType.newInstance( );
		} catch (Exception e) {
			e.printStackTrace( );
			return null;
		}
		
		optionDialog.setText( title, msg );
		optionDialog.setPosButtonText( posButtonText );
		optionDialog.setNegButtonText( negButtonText );
		
		return optionDialog;
	}
	
	/**
	 * Returns null on instantiation failure, after printing the stack trace.
	 */
	public static OptionDialog createOptionDialog(Class<? extends OptionDialog> dialogType) {
		
		OptionDialog optionDialog = null;
		
		try {
			optionDialog = dialogType.newInstance( );
		} catch (Exception e) {
			e.printStackTrace( );
		}
		
		return optionDialog;
	}
	
	/**
	 * Intended for a thread other than the UI thread: it blocks in sync.wait until a handler
	 * running on the UI thread calls notify.
	 */
	public static OptionResult showOptionDialog(OptionDialog optionDialog) {
		
		final Object sync = new Object( );
		optionDialog.setSync( sync );
		final OptionDialog paramOptionDialog = optionDialog;
		
		// The lock is held until wait releases it, so the UI thread's notifyUser cannot run before
		// this thread is waiting and the wake-up cannot be lost.
		synchronized ( sync ) {
			AppManager.getAppManager( ).currentActivity( ).runOnUiThread(new Runnable( ) {
	
				@Override
				public void run() {
					paramOptionDialog.init( );
					paramOptionDialog.show( );
					// If show declined to display the dialog, processCancel records CANCEL and
					// wakes the waiter, which would otherwise never be woken.
					if ( !paramOptionDialog.getAltertDialog( ).isShowing( ) ) {
						paramOptionDialog.processCancel( );
					}
				}
				
			});
			
			try {
				sync.wait( );
			} catch (InterruptedException e) {
				e.printStackTrace( );
			}
		}
			
		// Read after the wait returns, so it holds whichever result the handler stored.
		return optionDialog.getOptionResult( );
	}
	
	public static OptionResult showOptionDialog(String title, String msg, String posButtonText, 
			String negButtonText) {
		
		OptionDialog optionDialog = OptionDialog.createOptionDialog( title, msg, 
				posButtonText, negButtonText, OptionDialog.class );
		
		return ( optionDialog == null ) ? null : OptionDialog.showOptionDialog( optionDialog );
	}
	
	/**
	 * Dismisses only a dialog that exists and is showing.
	 */
	public void dismiss() {
		if ( altertDialog != null && altertDialog.isShowing( ) ) {
			altertDialog.dismiss( );
		}
	}
	
}
