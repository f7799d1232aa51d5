/* Stand-in for kosalgeek's GenAsync library (not served by any registry): the answer callback. */
package com.kosalgeek.genasync12;

public interface AsyncResponse {
    void processFinish(String result);
}
