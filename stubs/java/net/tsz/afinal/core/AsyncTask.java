// Stand-in for the afinal library's AsyncTask, which no registry serves: RegionActivity uses only
// what android.os.AsyncTask has, so this hands on to it.
package net.tsz.afinal.core;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
