/*
 * Shows the user's saved printers in a two-column grid, or a placeholder when there are none, and
 * acts as the view half of a presenter/model pair. initView builds a MyPrinterPresenter around
 * this fragment and a MyPrinterModel. The lifecycle is forwarded to that presenter, and it calls
 * back into showPrinter, showNoData, setAdapterData and showPrinterDialog. Tapping a grid item
 * passes its position to the presenter. Each action in the resulting popup goes back through the
 * presenter and updates the popup when it succeeds. A single static instance and a cached root
 * view are reused across every display.
 */
package com.kj.kdff.app.mvp.printer;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.adapter.PrinterSetAdapter;
import com.kj.kdff.app.entity.MyPrinter;
import com.kj.kdff.app.fragment.base.BaseFragment;
import com.kj.kdff.app.fragment.personal.PrinterConnectFragment;
import com.kj.kdff.app.utils.BluetoothUtils;
import com.kj.kdff.app.widget.CommonDialog;
import com.kj.kdff.app.widget.MyPrintPopw;

import java.util.List;

public class MyPrinterFragment extends BaseFragment implements View.OnClickListener, MyPrinterView {
    private RelativeLayout addPrinterLayout;
    private RecyclerView recyclerView;
    private LinearLayout include_top_backLayout, noDataLayout;
    private TextView include_top_topTitle;
    private PrinterSetAdapter adapter;
    private MyPrinterPresenter presenter;
    private static MyPrinterFragment fragment;
    private MyPrintPopw popw;
    private View rootView;

    /**
     * Creates the fragment lazily and keeps it in a static field, so later calls return the same
     * object with its adapter, popup and cached view still set.
     */
    public static MyPrinterFragment getInstance() {
        if (fragment == null) {
            fragment = new MyPrinterFragment();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated only once and then reused whenever the fragment's view is
        // recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_myprinter, null);
        }
        // A view can have only one parent, so the cached view is detached from its previous
        // container before it is returned; otherwise adding it again would throw
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every onCreateView, so the views are re-bound and a new presenter replaces the
        // old one, while the adapter field keeps its earlier value.
        initView();
        return rootView;
    }

    private void initView() {
        include_top_backLayout = (LinearLayout) rootView.findViewById(R.id.include_top_backLayout);
        include_top_backLayout.setOnClickListener(this);
        include_top_topTitle = (TextView) rootView.findViewById(R.id.include_top_topTitle);
        include_top_topTitle.setText("我的打印机");
        addPrinterLayout = (RelativeLayout) rootView.findViewById(R.id.addPrinterLayout);
        addPrinterLayout.setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.noDataLayout);
        BluetoothUtils.isBlueToothEnable(getActivity());
        // The presenter must exist before onResume and onDestroy, which both call it; onCreateView
        // always runs before either of them.
        presenter = new MyPrinterPresenter(this, new MyPrinterModel(getActivity()));
    }

    @Override
    public void onResume() {
        presenter.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addPrinterLayout:
                // The connect screen opens only when the Bluetooth check returns true; otherwise
                // the tap does nothing here.
                if (BluetoothUtils.isBlueToothEnable(getActivity())) {
                    PrinterConnectFragment connectFragment = PrinterConnectFragment
                            .getInstance();
                    orf.onReplaceFm(connectFragment,
                            connectFragment.getClass().getSimpleName(), false);
                }
                break;
            case R.id.include_top_backLayout:
                // Reports RESULT_OK to the calling activity before closing it.
                getActivity().setResult(getActivity().RESULT_OK);
                getActivity().finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void showPrinter() {
        recyclerView.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNoData() {
        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPrinterDialog(final int position, String state, final String brandName, final String printerName) {
        if (BluetoothUtils.isBlueToothEnable(getActivity())) {
            popw = new MyPrintPopw(getActivity(), brandName, printerName, state, new MyPrintPopw.OnPrinterClickListener() {
                @Override
                public void deletePrinter() {
                    String content = "确定要删除" + brandName + printerName + "打印机吗？";
                    showDeleteDialog(content, position, new MyPrinterModel.OnDeleteListener() {
                        @Override
                        public void onSuccess() {
                            // The popup closes only after the deletion reports success, and a
                            // cancelled confirmation leaves it open.
                            popw.dismiss();
                        }
                    });
                }

                @Override
                public void testPrinter() {
                    presenter.testPrinter(getActivity(), position, new MyPrinterModel.OnConnectListener() {
                        @Override
                        public void onSuccess() {
                            // A successful test marks the popup as connected, the same as a
                            // successful connect does.
                            popw.setPrinterState(true);
                        }
                    });
                }

                @Override
                public void disConnectPrinter() {
                    presenter.disConnectPrinter(getActivity(), position, new MyPrinterModel.OnConnectListener() {
                        @Override
                        public void onSuccess() {
                            popw.setPrinterState(false);
                        }
                    });
                }

                @Override
                public void connectPrinter() {
                    presenter.connectPrinter(getActivity(), position, new MyPrinterModel.OnConnectListener() {
                        @Override
                        public void onSuccess() {
                            popw.setPrinterState(true);
                        }
                    });
                }

            });

            // Anchors the popup at the bottom of the window with zero offsets, using the
            // activity's recyclerView as the anchor view.
            popw.showAtLocation((View) getActivity().findViewById(R.id.recyclerView),
                    Gravity.BOTTOM, 0, 0);

        }
    }

    @Override
    public void setAdapterData(List<MyPrinter> lists) {
        // The first call creates the adapter and its click listener. Later calls only swap the
        // data, for example from 3 printers to 2 after a deletion, so the listener and adapter are
        // kept.
        if (adapter == null) {
            adapter = new PrinterSetAdapter(getActivity(), lists);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new PrinterSetAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Only the tapped position is passed on, and the presenter works out what the
                    // popup shows.
                    presenter.setPopwData(position);
                }
            });
        } else {
            adapter.setData(lists);
        }
    }

    @Override
    public void showDeleteDialog(String content, final int position, final MyPrinterModel.OnDeleteListener listener) {
        // Asks for confirmation before deleting. Confirming passes the position and the popup's
        // listener to the presenter; cancelling does nothing.
        CommonDialog dialog = new CommonDialog(getActivity(), "提示", content, "确定", "取消",
                new CommonDialog.DialogClickListener() {
                    @Override
                    public void onSure() {
                        presenter.deletePrinter(getActivity(), position, listener);
                    }

                    @Override
                    public void onCancel() {
                    }

                });
        dialog.show();
    }
}
