package androidx.databinding;

import android.view.View;

import com.alvinor.privato.R;
import com.alvinor.privato.databinding.ActivityMoreSettingsBinding;

/**
 * The app's binder mapper, which DataBindingUtil loads by this name; written like the
 * data-binding compiler's output for the one layout the app binds.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.activity_more_settings) {
      return new ActivityMoreSettingsBinding(component, view);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return "layout/activity_more_settings_0".equals(tag) ? R.layout.activity_more_settings : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
