/*
 * Adds a list of groups to the inherited status fields; each group pairs a CharIndex string with a
 * list of StafferEntity.
 */
package com.kj.kdff.app.entity;

import java.util.List;

public class GetStafferSimpleListEntity extends CommomEntity{

    private List<Result> Result;

    public List<GetStafferSimpleListEntity.Result> getResult() {
        return Result;
    }

    public void setResult(List<GetStafferSimpleListEntity.Result> Result) {
        this.Result = Result;
    }

    /**
     * This is a static nested class, so groups can be created without an outer instance. Its name
     * matches the outer field, and the outer accessors refer to it by its qualified name.
     */
    public static class Result {
        private String CharIndex;
        /**
         * The field named List does not hide the java.util.List type in declarations, because Java
         * resolves type names and variable names separately.
         */
        private List<StafferEntity> List;

        public String getCharIndex() {
            return CharIndex;
        }

        public void setCharIndex(String CharIndex) {
            this.CharIndex = CharIndex;
        }

        public List<StafferEntity> getList() {
            return List;
        }

        public void setList(List<StafferEntity> List) {
            this.List = List;
        }
    }
}
