/*
 * Response holder with a result flag and a nested Data whose news list holds HomeNewsBean items.
 * The getters return stored references, so the list is null until setNews is called and is shared
 * rather than copied.
 */
package com.cyberia.yandu.yanduclient.bean;

import java.util.ArrayList;

public class NewsRootBean {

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

        private ArrayList<HomeNewsBean> news;

        public void setNews(ArrayList<HomeNewsBean> news) {
            this.news = news;
        }

        public ArrayList<HomeNewsBean> getNews() {
            return this.news;
        }
    }
}
