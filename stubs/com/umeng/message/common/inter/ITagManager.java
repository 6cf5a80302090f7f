// Stand-in for Umeng's push SDK (not served): the answer of a tag request.
package com.umeng.message.common.inter;

public interface ITagManager {

    class Result {
        /** "ok" or "fail". */
        public String status;
        /** The request's label. */
        public String msg;

        public Result(String status, String msg) {
            this.status = status;
            this.msg = msg;
        }
    }
}
