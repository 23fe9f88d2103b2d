/*
 * Shows a static page as a list with a header picture. On creation it takes the current page from
 * TavMobileManager's cache, using the manager's page file name. It then starts a version-check
 * task for that page and has Picasso load the phone header image into a Target that hands the
 * bitmap to the list view. If no cached page exists, the check still runs, using a
 * language-suffixed file name and version 0. The home label steps the central composite fragment
 * back to the previous fragment.
 */
package aero.tav.mobile.fragments;

import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.adapter.TavMobileStaticPageAdapter;
import aero.tav.mobile.components.TwitterCoverListView;
import aero.tav.mobile.models.Page;
import aero.tav.mobile.tasks.CheckVersionHttpTask;
import aero.tav.mobile.tasks.Task;
import aero.tav.mobile.tasks.TaskObserver;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class DetailPageFragment extends Fragment implements TaskObserver{

    protected TwitterCoverListView listView;
    protected Page currentPage;
    protected TextView homelabelTextView, detailPageTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_detail, container, false);
        // Registers the hosting activity with the manager before the page lookup and the task
        // start below use the manager.
        TavMobileManager.setTavMobileActivity(getActivity());
        homelabelTextView = (TextView)rootView.findViewById(R.id.homelabelTextView);
        currentPage =TavMobileManager.getCurrentPage(TavMobileManager.getPageFileName());
        detailPageTextView =  (TextView)rootView.findViewById(R.id.detailPageTextView);
        listView = (TwitterCoverListView) rootView.findViewById(R.id.layout_listview);
        if(currentPage != null){
            // A cached page is checked under its own file name and stored version, with no
            // progress dialog, so the screen stays usable while the check runs.
            checkUpdatedDataForShownPage(currentPage.getFileName(), currentPage.getVersionNumber(),false);
            Picasso.with(getActivity()).load(currentPage.getHeaderImageForPhone()).into(headerImageTarget);
        }else{
            String language = TavMobileManager.getApplicationLanguage();
            // With nothing cached, the name is the page file name plus the language code, for
            // example "home" and "TR" give "homeTR". Version 0 is sent as the known version.
            checkUpdatedDataForShownPage(TavMobileManager.getPageFileName()+language,0,false);
        }
        // The adapter receives currentPage even when it is null, which is the no-cache case above.
        listView.setAdapter(new TavMobileStaticPageAdapter(getActivity(),currentPage));
        homelabelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CentralCompositeFragment.movePrevious();//move to previous fragment
            }
        });
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Kept in a field because Picasso holds Targets only weakly, and an unreferenced anonymous
     * Target could be collected before the bitmap arrives. The null check covers a load finishing
     * before the list view exists; load failure and the placeholder phase leave the list without a
     * header image.
     */
    private Target headerImageTarget = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (listView != null)
                listView.setHeaderImage(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    private void checkUpdatedDataForShownPage(String pagename, int pageversion, boolean showProgressDialog) {
        CheckVersionHttpTask checkVersionHttpTask=new CheckVersionHttpTask(getActivity(),pagename,pageversion);
        checkVersionHttpTask.setCurrentActivity(getActivity());
        // The loading text is Turkish only for the exact code "TR"; every other language gets
        // English.
        String loadingString = TavMobileManager.getApplicationLanguage().equals("TR") ?
                "Yükleniyor..." :
                "Loading...";
        // This fragment is passed as the observer, so the task reports completion through
        // onTaskFinished below.
        checkVersionHttpTask.start(getActivity(), this, showProgressDialog, loadingString, "", false);
    }

    @Override
    public void onTaskFinished(Task task, int resultCode) {

    }
}
