/*
 * Wraps a list of Exchange entries in a nested Data object and has no result flag. The getters
 * hand back the stored references, so callers share one list.
 */
package com.cyberia.yandu.yanduclient.bean;

import java.util.ArrayList;

public class ExchangeBean {

    private Data data;

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return this.data;
    }

    public static class Data {

        private ArrayList<Exchange> exchange;

        public void setExchange(ArrayList<Exchange> exchange) {
            this.exchange = exchange;
        }

        public ArrayList<Exchange> getExchange() {
            return this.exchange;
        }
    }
}
