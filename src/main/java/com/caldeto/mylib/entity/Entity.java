package com.caldeto.mylib.entity;

/**
 * 所有实体的基类
 */

abstract public class Entity {

}
