/*
 * Stand-in for a list library's view holder under its shrunk name: a plain RecyclerView holder.
 */
package c.g.a.b;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class a_2 extends RecyclerView.ViewHolder {

    public a_2(View itemView) {
        super(itemView);
    }
}
