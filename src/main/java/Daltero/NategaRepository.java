/*
 * Gives the view model one place to fetch a result by seat number. It keeps six NategaModel
 * singletons in a fixed order and lets the caller pick one by index. It runs the chosen model's
 * getPersonData on a background thread and exposes the LiveData taken from the first model at
 * construction.
 */
package Daltero;

import Modules.Person;

import ZaldaRa.GovModel;
import ZaldaRa.KashqolModel;
import ZaldaRa.NategaModel;
import ZaldaRa.NategtkModel;
import ZaldaRa.SpiderTechModel;
import ZaldaRa.YoumTheSeventhModel;
import ZaldaRa.YoumTheSeventhNewModel;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

public class NategaRepository {

    NategaModel model;
    LiveData<Person> person;
    List<NategaModel> models;

    public NategaRepository() {
        models = new ArrayList<>();
        models.add(YoumTheSeventhNewModel.getInstance());
        models.add(YoumTheSeventhModel.getInstance());
        models.add(GovModel.getInstance());
        models.add(SpiderTechModel.getInstance());
        models.add(KashqolModel.getInstance());
        models.add(NategtkModel.getInstance());
        model = models.get(0);
        // person is read once, from the list's first model, so later setModel calls do not change
        // which LiveData getPerson returns.
        person = model.getPerson();
    }

    /**
     * Positions follow the add order in the constructor; a position outside 0 to 5 throws
     * IndexOutOfBoundsException.
     */
    public void setModel(int position) {
        model = models.get(position);
    }

    public void retrievePerson(int seat_num) {
        new GetPersonAsyncTask(seat_num).execute();
    }

    class GetPersonAsyncTask extends AsyncTask<Void, Void, Void> {

        int id;

        public GetPersonAsyncTask(int id) {
            this.id = id;
        }


        @Override
        protected Void doInBackground(Void... voids) {
            // Reads the outer model field when the task runs, not when it is created, so a
            // setModel call in between changes which model is queried.
            model.getPersonData(id);
            return null;
        }
    }

    public LiveData<Person> getPerson() {
        return person;
    }
}
