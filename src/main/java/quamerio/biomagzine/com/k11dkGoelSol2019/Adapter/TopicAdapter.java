/*
 * Binds each TopicHolder in the given list to a data_item row and shows its title, CName and cNUM
 * in three TextViews. It keeps the list it is given and reads it on every bind and count. Callers
 * therefore change that list and then notify the adapter.
 */
package quamerio.biomagzine.com.k11dkGoelSol2019.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import quamerio.biomagzine.com.k11dkGoelSol2019.R;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.MyViewHolder> {

    private List<TopicHolder> topicList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title,ExName,ChapNum;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.ChapName);
            ExName = view.findViewById(R.id.ExName);
            ChapNum = view.findViewById(R.id.ChapNumber);

        }

    }

    public TopicAdapter(List<TopicHolder> topicList) {
        this.topicList = topicList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so that layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.data_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TopicHolder topic = topicList.get(position);
        holder.title.setText(topic.getTitle());
        holder.ExName.setText(topic.getCName());
        holder.ChapNum.setText(topic.getcNUM());
    }


    @Override
    public int getItemCount() {
        // The size is read live, so an empty list shows no rows.
        return topicList.size();
    }
}
