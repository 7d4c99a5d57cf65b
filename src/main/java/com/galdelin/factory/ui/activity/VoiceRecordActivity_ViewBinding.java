/*
 * Connects VoiceRecordActivity to its layout: the constructor finds each required view by id, by
 * default in the window's decor view, and assigns it to the matching activity field. The four
 * views tied to onViewClicked also get a click listener, and their references are kept so unbind
 * can detach those listeners. unbind clears the fields and listeners, then releases the base
 * binding.
 */
package com.galdelin.factory.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdelin.factory.R;
import com.galdelin.factory.common.base.SwipeBackBaseActivity_ViewBinding;
import com.galdelin.factory.common.view.AutoPollRecyclerView;

public class VoiceRecordActivity_ViewBinding extends SwipeBackBaseActivity_ViewBinding {
  private VoiceRecordActivity target;

  /**
   * Kept only so unbind can remove the click listener from each of the four clickable views.
   */
  private View reRecordingImgView;

  private View reRecordingTvView;

  private View playTvView;

  private View playImgView;

  public VoiceRecordActivity_ViewBinding(VoiceRecordActivity target) {
    // Uses the decor view, so lookups cover the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  public VoiceRecordActivity_ViewBinding(final VoiceRecordActivity target, View source) {
    super(target, source);

    this.target = target;

    // A view missing from the layout makes this lookup throw, and the quoted text names the field
    // in that error; a view of another type fails the cast the same way.
    target.micImg = Utils.findRequiredViewAsType(source, R.id.micImg, "field 'micImg'", ImageView.class);
    target.micCircleImg = Utils.findRequiredViewAsType(source, R.id.micCircleImg, "field 'micCircleImg'", ImageView.class);
    target.recordTimeTv = Utils.findRequiredViewAsType(source, R.id.recordTimeTv, "field 'recordTimeTv'", TextView.class);
    View view;
    // Looked up once as a plain View, then cast for the field and reused for the listener, so the
    // field and the listener refer to the same view.
    view = Utils.findRequiredView(source, R.id.ReRecordingImg, "field 'ReRecordingImg' and method 'onViewClicked'");
    target.ReRecordingImg = Utils.castView(view, R.id.ReRecordingImg, "field 'ReRecordingImg'", ImageView.class);
    reRecordingImgView = view;
    // The debouncing listener ignores a second click arriving before it re-enables itself, so a
    // fast double tap on play or re-record reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ReRecordingTv, "field 'ReRecordingTv' and method 'onViewClicked'");
    target.ReRecordingTv = Utils.castView(view, R.id.ReRecordingTv, "field 'ReRecordingTv'", TextView.class);
    reRecordingTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.playTv, "field 'playTv' and method 'onViewClicked'");
    target.playTv = Utils.castView(view, R.id.playTv, "field 'playTv'", TextView.class);
    playTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.playImg, "field 'playImg' and method 'onViewClicked'");
    target.playImg = Utils.castView(view, R.id.playImg, "field 'playImg'", ImageView.class);
    playImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recordBtn = Utils.findRequiredViewAsType(source, R.id.recordBtn, "field 'recordBtn'", Button.class);
    target.handleVoiceLay = Utils.findRequiredViewAsType(source, R.id.handleVoiceLay, "field 'handleVoiceLay'", RelativeLayout.class);
    target.welcomeSpeech = Utils.findRequiredViewAsType(source, R.id.welcomeSpeech, "field 'welcomeSpeech'", TextView.class);
    target.recordingLay = Utils.findRequiredViewAsType(source, R.id.recordingLay, "field 'recordingLay'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", AutoPollRecyclerView.class);
    target.playLay = Utils.findRequiredViewAsType(source, R.id.playLay, "field 'playLay'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    VoiceRecordActivity target = this.target;
    // A second unbind throws; clearing target first marks this binding as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.micImg = null;
    target.micCircleImg = null;
    target.recordTimeTv = null;
    target.ReRecordingImg = null;
    target.ReRecordingTv = null;
    target.playTv = null;
    target.playImg = null;
    target.recordBtn = null;
    target.handleVoiceLay = null;
    target.welcomeSpeech = null;
    target.recordingLay = null;
    target.recyclerView = null;
    target.playLay = null;

    // Listeners are detached so the views no longer route clicks to the activity after unbinding.
    reRecordingImgView.setOnClickListener(null);
    reRecordingImgView = null;
    reRecordingTvView.setOnClickListener(null);
    reRecordingTvView = null;
    playTvView.setOnClickListener(null);
    playTvView = null;
    playImgView.setOnClickListener(null);
    playImgView = null;

    // Base bindings are released after this class's own fields.
    super.unbind();
  }
}
