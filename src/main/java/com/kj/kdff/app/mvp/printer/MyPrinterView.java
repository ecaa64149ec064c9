package com.kj.kdff.app.mvp.printer;

import com.kj.kdff.app.entity.MyPrinter;

import java.util.List;

/**
 * @description MVP查询打印机界面层
 */
public interface MyPrinterView {
    //无数据
    public void showNoData();

    //有数据
    public void showPrinter();

    //弹出Dialog
    public void showPrinterDialog(int position, String state, String brandName, String printerName);

    //弹出删除弹窗
    public void showDeleteDialog(String address, int position, MyPrinterModel.OnDeleteListener listener);

    //设置适配器数据
    public void setAdapterData(List<MyPrinter> list);
}
