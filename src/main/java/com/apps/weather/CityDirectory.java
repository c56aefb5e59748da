/*
 * Builds a fixed list of city names and a map from region names to the cities in each region, both
 * filled once in the constructor. It also keeps an alias map that starts empty and grows only
 * through addAlias.
 */
package com.apps.weather;

import java.util.ArrayList;
import java.util.HashMap;

public class CityDirectory {
  /**
   * Holds names in the order they are added; adding a name that is already present stores another
   * copy rather than replacing it.
   */
  private ArrayList<String> cities = new ArrayList<String>();
  /**
   * Keys are region names and values are arrays of city names. A second put for the same region
   * would replace that region's array.
   */
  private HashMap<String, String[]> regionCities = new HashMap<String, String[]>();
  /**
   * Maps an alias to a city name; it is filled only by addAlias.
   */
  private HashMap<String, String> cityAliases = new HashMap<String, String>();
  public CityDirectory() {
		  cities.add("Bouarfa");
		  cities.add("Jerada");
		  cities.add("Taourirt");
		  cities.add("Jerada");
		  cities.add("Debdou");
		  cities.add("Taounate");
		  cities.add("Guercif");
		  cities.add("Figuig");
		  cities.add("Beni tajjite");
		  cities.add("El menzel");
		  cities.add("Sefrou");
		  cities.add("Missour");
		  cities.add("Tata");
		  cities.add("Erfoud");
		  cities.add("Rissani");
		  cities.add("Azrou");
		  cities.add("El hajeb");
		  cities.add("Mrirt");
		  cities.add("Chefchaouen");
		  cities.add("Sidi Kacem");
		  cities.add("Oualidia");
		  cities.add("Chichaoua");
		  cities.add("Ben Guerir");
		  cities.add("Settat");
		  cities.add("Kenitra");
		  cities.add("Tarfaya");
		  cities.add("Laayoune");
		  cities.add("Assa");
		  cities.add("Kenitra");
		  cities.add("Sale");
		  cities.add("Temara");
		  cities.add("Tamesna");
		  cities.add("Skhirat");
	  
	  
	  
	  // Lookups by region use String.equals, so they are case-sensitive: "Fes" matches, while
	  // "fes" does not.
	  regionCities.put("El aioun", new String[] {"Taourirt", "Jerada", "Debdou"});
	  regionCities.put("Taza", new String[] {"Taounate", "Guercif"});
	  regionCities.put("Bechar", new String[] {"Figuig", "Bouarfa"});
	  regionCities.put("Errachidia", new String[] {"Beni Tajjite", "Erfoud", "Rissani"});
	  regionCities.put("Fes", new String[] {"El menzel", "Sefrou"});
	  regionCities.put("Midelt", new String[] {"Missour"});
	  regionCities.put("Guelmim", new String[] {"Tata", "Assa"});
	  regionCities.put("Boulemane", new String[] {"Azrou"});
	  regionCities.put("Meknes", new String[] {"El hajeb", "Sidi Kacem"});
	  regionCities.put("Tetouan", new String[] {"Chefchaouen"});
	  regionCities.put("Safi", new String[] {"Oualidia"});
	  regionCities.put("Marrakech", new String[] {"Chichaoua"});
	  regionCities.put("Youssoufia", new String[] {"Beni guerir", "Settat"});
	  regionCities.put("Khenifra", new String[] {"Mrirt"});
	  regionCities.put("Boujdour", new String[] {"Laayoune", "Tarfaya"});
	  regionCities.put("Rabat", new String[] {"Temara","Kenitra", "Sale", "Tamesna", "Skhirat"});
	  
  }
  /**
   * A later call with the same alias replaces the city stored earlier. HashMap also accepts a null
   * alias or a null city.
   */
  public void addAlias(String alias, String city) {
    cityAliases.put(alias, city);
  }
}
