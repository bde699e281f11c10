/*
 * Generated-style binder that fills WelcomeActivity's logo and textBrand fields from the inflated
 * layout and clears them again.
 */
package com.brarofen.calendar.ui.activity;

import butterknife.ButterKnife;

import com.brarofen.calendar.R;

public class WelcomeActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder paramFinder, WelcomeActivity paramWelcomeActivity, Object paramObject)
  {
    // findRequiredView fails with the given field description when the id is absent, so both views
    // are guaranteed non-null after inject.
    paramWelcomeActivity.logo = paramFinder.findRequiredView(paramObject, R.id.logo, "field 'logo'");
    paramWelcomeActivity.textBrand = paramFinder.findRequiredView(paramObject, R.id.text_brand, "field 'textBrand'");
  }

  /**
   * Drops the view references so the activity no longer holds them.
   */
  public static void reset(WelcomeActivity paramWelcomeActivity)
  {
    paramWelcomeActivity.logo = null;
    paramWelcomeActivity.textBrand = null;
  }
}
