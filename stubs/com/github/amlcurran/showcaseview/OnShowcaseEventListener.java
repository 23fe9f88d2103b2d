// Replacement for ShowcaseView's listener (com.github.amlcurran.showcaseview.OnShowcaseEventListener), in the
// form HomeFragment implements it.
package com.github.amlcurran.showcaseview;

public interface OnShowcaseEventListener {

	void onShowcaseViewHide(ShowcaseView showcaseView);

	void onShowcaseViewDidHide(ShowcaseView showcaseView);

	void onShowcaseViewShow(ShowcaseView showcaseView);
}
