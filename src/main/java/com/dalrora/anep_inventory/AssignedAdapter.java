/*
 * Shows asset-with-location records as rows in a RecyclerView, newest first, and turns a tap on a
 * row into a request to other code. setList stores the list reversed. onCreateViewHolder inflates
 * a row, onBindViewHolder fills in the description, code and location and sets the tap action, and
 * getItemCount reports the list size. setFunction must be called before any row is tapped, because
 * the listener calls both stored callbacks.
 */
package com.dalrora.anep_inventory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrora.anep_inventory.Classes.AssetWithLocation;
import com.dalrora.anep_inventory.Interfaces.Function;
import com.dalrora.anep_inventory.Interfaces.Operation_Controller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AssignedAdapter extends RecyclerView.Adapter<AssignedAdapter.AssignedHolder>{
    public static String TAG = "ASSIGNED_ADAPTER";
    private List<AssetWithLocation> assignList = new ArrayList<>();
    private Context context;
    private Function function;
    private Operation_Controller operations;
    public AssignedAdapter(Context context){
        this.context = context;
    }

    public void setFunction(Function function, Operation_Controller operations){
        this.function = function;
        this.operations = operations;
    }
    /**
     * Reverses the given list in place before keeping it, so the caller's list order changes too.
     * A null list keeps the previous one, and the starting list is empty.
     */
    public void setList(List<AssetWithLocation> assignList){
        if(assignList != null) {
            Collections.reverse(assignList);
            this.assignList = assignList;
        }
    }

    @NonNull
    @Override
    public AssignedAdapter.AssignedHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.assigned_item,parent, false);
        return new AssignedAdapter.AssignedHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull AssignedAdapter.AssignedHolder holder, int position) {
        AssetWithLocation assign = assignList.get(position);
        holder.desc.setText(assign.getAsset_description());
        holder.code.setText(assign.getAsset_code());
        // A missing location is shown as " - " rather than left blank.
        if(assign.getAssigned_location() != null) holder.location.setText(assign.getAssigned_location());
        else holder.location.setText(" - ");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the stored function first, then sends operation 8 from TAG with one string:
                // the unit id and the asset code joined by ';'. For example, unit 3 and code A12
                // give "3;A12".
                function.do_function();
                operations.onOperationRequested(8,TAG,new Object[]{DriverClass.UNITE_ID+";"+assign.getAsset_code()});
            }
        });
    }


    public class AssignedHolder extends RecyclerView.ViewHolder{
        private TextView desc, code,location;
        public AssignedHolder(@NonNull View itemView){
            super(itemView);
            desc = itemView.findViewById(R.id.assigned_description);
            code = itemView.findViewById(R.id.assigned_code);
            location = itemView.findViewById(R.id.assigned_location);
        }
    }

    @Override
    public int getItemCount() {
        return assignList.size();
    }

}
