package com.kj.kdff.app.entity;

/*打印信息实体类*/

public class PrintOrder {

}
