/*
 * Base for fragments that handle the hardware Back key. On create it binds the host activity as a
 * BackHandledInterface, and on each start it registers itself as the selected fragment, so the
 * activity can call onBackPressed on it.
 */
package com.kj.kdff.app.fragment.base;

import android.os.Bundle;

public abstract class BackHandledFragment extends BaseFragment {

    protected BackHandledInterface mBackHandledInterface;

    /**
     * 所有继承BackHandledFragment的子类都将在这个方法中实现物理Back键按下后的逻辑
     */
    public abstract boolean onBackPressed();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Failing here at creation means onStart, which runs later, never uses an unset interface.
        if(!(getActivity() instanceof BackHandledInterface)){
            throw new ClassCastException("主要的Activity必须实现BackHandledInterface");
        }else{
            this.mBackHandledInterface = (BackHandledInterface)this.getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //告诉FragmentActivity，当前Fragment在栈顶
        mBackHandledInterface.setSelectedFragment(this);
    }

}
