/*
 * Response holder with a result flag and a nested Data whose service_list holds Server entries.
 * The getters return stored references, so the list is null until set and is shared rather than
 * copied; result reads false by default.
 */
package com.cyberia.yandu.yanduclient.bean;

import java.util.ArrayList;

public class ServerBean {

    private boolean result;
    private Data data;

    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean getResult() {
        return this.result;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return this.data;
    }

    public static class Data {

        private ArrayList<Server> service_list;

        public void setService_list(ArrayList<Server> service_list) {
            this.service_list = service_list;
        }

        public ArrayList<Server> getService_list() {
            return this.service_list;
        }
    }
}
