/*
 * Contract for result sources; person is implicitly static, so every implementation posts to this
 * one LiveData, with null meaning failure.
 */
package ZaldaRa;

import Modules.Person;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public interface NategaModel {

    MutableLiveData<Person> person =
            new MutableLiveData<>();


    void getPersonData(int seatingNo);


    LiveData<Person> getPerson();
}
