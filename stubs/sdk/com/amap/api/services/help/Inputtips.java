package com.amap.api.services.help;

import java.util.List;

/**
 * Stand-in for AMap's input tips (com.amap.api.services.help.Inputtips). The callers only
 * implement its listener; none asks for tips, so there is nothing here that asks the server.
 */
public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int errorCode);
    }
}
