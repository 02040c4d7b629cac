/*
 * Swaps fragments inside one container, creating them by class name through reflection. A function
 * code serves as both class name and tag. The current code and fragment are remembered, so asking
 * for the same code again does nothing. A switch either hides the old fragment and adds or shows
 * the new one, or replaces the container's contents.
 */
package com.velnedor.imageblur.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class CreateFragment {
	private Fragment mContent;
    FragmentManager fm;
    FragmentTransaction ft;
    int resId;
    private String currentFunCode;
    
    public CreateFragment(FragmentManager fm,int resId) {
        this.fm = fm;
        this.resId=resId;
    }
    
    /**
     * Builds a fragment from a fully qualified class name through its no-argument constructor;
     * returns null when the class is missing or cannot be instantiated.
     */
    public Fragment getFragment(String fragmentId) {
        try {
            Class<? extends Fragment> fragmentClass = (Class<? extends Fragment>) Class.forName(fragmentId);
            return fragmentClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public void replaceFragment(String funCode) {
        replaceFragment(funCode,true);
    }
    
    public void replaceFragment(String funCode,boolean replace) {
        // A code equal to the current one means no transaction at all. currentFunCode is updated
        // before the switch because the helpers read it.
        if (StringUtil.isNotEqual(currentFunCode,funCode)) {
            this.currentFunCode = funCode;
            if(!replace)
            replaceFragment();
            else replaceFragmentInPlace();
        }
    }
    
    private void replaceFragmentInPlace()
    {
        Fragment fragment = fm.findFragmentByTag(currentFunCode);
        if(fragment ==null)
                fragment=getFragment(currentFunCode);
        if(fragment !=null)
        {
        	replaceFragment(fragment);
        }
    }
    
    private void replaceFragment() {
        Fragment fragment = fm.findFragmentByTag(currentFunCode);
        if(fragment ==null)
        	fragment = getFragment(currentFunCode);
        if (fragment !=null) {
            replaceFragment(mContent, fragment);
        }
    }
    
    public void replaceFragment(Fragment mContent, Fragment to) {
        try {
            ft = fm.beginTransaction();
            // A fragment not yet added is added under the current code as its tag, which later
            // findFragmentByTag lookups use.
            if (!to.isAdded()) {
                ft.add(resId, to,currentFunCode);   
            } else {
                ft.hide(mContent).show(to);
            }
            // Hides the tracked current fragment as well, not just the one passed in.
            if (this.mContent != null) {
            	ft.hide(this.mContent);
            	this.mContent.setUserVisibleHint(false);
            }
            this.mContent = to;
            to.setUserVisibleHint(true);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void replaceFragment(Fragment fragment) {
        if (mContent != null)
        	mContent.setUserVisibleHint(false);
        ft = fm.beginTransaction();    
        ft.replace(resId, fragment);
        mContent = fragment;
        mContent.setUserVisibleHint(true);
        
        ft.commit();
    }
    
    /**
     * Animations are set before replace because a transaction applies them only to operations
     * added after the call. Visibility hints are not updated here.
     */
    public void replaceFragmentWithAminotion(Fragment fragment,int animationEnter,int animationExit) {    	
        ft = fm.beginTransaction();
        ft.setCustomAnimations(animationEnter, animationExit);
        ft.replace(resId, fragment);
        mContent = fragment;
        ft.commit();
    }
    
    public Fragment getCurrentFragment() {
    	return mContent;
    }
    
    public void onDestory() {
    	mContent = null;
    	fm = null;
    	ft = null;
    }
}
