package POPSICLE;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

public class FindGenotypePhenotypeAssociation {
	public static void FindGenotypePhenotypeAssociation(String inputPath, String classLabelsPath, String outputPath){

		try{
			BufferedReader markerMapReader = new BufferedReader( new FileReader( inputPath ) );
			BufferedReader classLabelsReader = new BufferedReader( new FileReader( classLabelsPath ) );
			BufferedWriter outputWriter = new BufferedWriter( new FileWriter( outputPath + "_temp") );
			BufferedWriter outputWriterFinal = new BufferedWriter( new FileWriter( outputPath ) );
			
			HashMap<String, String> classLabels = new HashMap<String, String>();
			String line = "";
			String[] splittedLine = null;
			// The header's columns from index 3 onward are phenotype ids.
			String[] splittedColumnOne = markerMapReader.readLine().split( "\t" );
			String[] phenotypesIds = new String[]{};
			
			//creation of a hashmap containing for each class labels all of the corresponding phenotypes id
			while( ( line = classLabelsReader.readLine() ) != null ){
				splittedLine = line.split( "\t" );
				// Each line is "phenotypeId<TAB>label", and ids sharing a label are joined with
				// ';'.
				if( classLabels.containsKey( splittedLine[ 1 ] ) ){
					String tmp = classLabels.get( splittedLine[ 1 ] ) + ";" + splittedLine[ 0 ];
					classLabels.put( splittedLine[ 1 ] , tmp );
				}
				else{
					classLabels.put( splittedLine[ 1 ] , splittedLine[ 0 ] );
				}
			}
			
			//from classLabels: for each class label, replace the phenotype ids by their column indices in the population
			//if none of the phenotypes of this class label is in the population then remove this class label from classLabels hashmap
			ArrayList<String> labels = new ArrayList<String>( classLabels.keySet() );

			for( int i=0; i<labels.size(); i++ ){
				String tmp = "";
				String[] phenotypes = classLabels.get( labels.get( i ) ).split( ";" );
				
				for( int h=0; h<phenotypes.length; h++ ){
					for( int j=3; j<splittedColumnOne.length; j++ ){
						// Matching ignores case, and the break keeps only the first matching
						// column per phenotype.
						if( phenotypes[h].toUpperCase().equals( splittedColumnOne[j].toUpperCase() ) ){
							if( tmp.equals( "" ) )
								tmp = j + "";
							else
								tmp += ";"+j;
							break;
						}
					}
				}
			
				// Labels with no matching column are dropped, so later code only parses column
				// indices.
				if( !tmp.equals ( "") ){
					classLabels.put( labels.get( i ) , tmp );
				}
				else{
					if( classLabels.containsKey( labels.get( i ) ) )
						classLabels.remove( labels.get( i ) );
				}
			}
			// The list is rebuilt after removals so that indices 0..n-1 are the surviving labels.
			// These indices key emptyMap.
			labels = new ArrayList<String>( classLabels.keySet() );
			ArrayList<String> genotypesIds = new ArrayList<String>();
			ArrayList<String> sortedGenotypesIds = new ArrayList<String>();
			HashMap<String, Double> main = new HashMap<String, Double>();
			double sum1 = 0, sum4 = 0;
			double correctRatio = 0;
			int sum5 = 0;
			double score = 0;
			HashMap<Integer, HashMap<String, Double>> emptyMap = new HashMap<Integer, HashMap<String, Double>>();
			HashMap<Integer, HashMap<String, Double>> cloneEmptyMap = new HashMap<Integer, HashMap<String, Double>>();
			// The line after the header is read and discarded; markers start on the third line.
			line = markerMapReader.readLine();
			double min = 0;
			ArrayList<Double> listOfProportions = new ArrayList<Double>();
			ArrayList<Integer> reordered = new ArrayList<Integer>();
			ArrayList<Integer> filledPosition = new ArrayList<Integer>();
			ArrayList<Double> markerScores = new ArrayList<Double>();
			long seed = System.nanoTime();
			double copyOfIncorrectRatio = 0;
			double steps = 0;
			HashMap<String, Integer> uniqueGenotypes = new HashMap<String, Integer>();
			
			while( ( line = markerMapReader.readLine() ) != null ){ //for each marker
				splittedLine = line.split( "\t" );
				
				//within this for loop we want to create a hashmap like so:
					//for each class label we add corresponding genotypes and their number of occurrences of this genotype in the population
					//through the class label in this marker
				genotypesIds.clear();
				for( int i=0; i<labels.size(); i++ ){
					main = new HashMap<String, Double>();
					phenotypesIds = classLabels.get( labels.get( i ) ).split( ";" );
					sum1 = 0;
					
					for( int j=0; j<phenotypesIds.length; j++ ){
						if( main.containsKey( splittedLine[ Integer.parseInt( phenotypesIds[j] ) ] ) ){
							main.put( splittedLine[ Integer.parseInt( phenotypesIds[j] ) ] , main.get( splittedLine[ Integer.parseInt( phenotypesIds[j] ) ] ) + 1 );
							sum1++;
						}
						else{
							main.put( splittedLine[ Integer.parseInt( phenotypesIds[j] ) ] , (double) 1 );
							sum1++;
						}

						// Within a marker, a genotype seen exactly once stays in uniqueGenotypes.
						// A second sighting removes it, and later sightings do not add it back.
						if( !genotypesIds.contains( splittedLine[ Integer.parseInt( phenotypesIds[j] ) ] ) ){
							genotypesIds.add( splittedLine[ Integer.parseInt( phenotypesIds[j] ) ] );
							uniqueGenotypes.put( splittedLine[ Integer.parseInt( phenotypesIds[j] ) ] , 1 );
						}
						else{
							uniqueGenotypes.remove( splittedLine[ Integer.parseInt( phenotypesIds[j] ) ] );
						}
					}
					// "sum" holds the class's sample count, and each proportion divides a genotype
					// count by it.
					main.put( "sum" , sum1 );
					emptyMap.put( i , main );
				}
				
				// This is the same list, not a copy, so shuffling reorders genotypesIds too. It is
				// cleared for each marker.
				sortedGenotypesIds = genotypesIds;
				
				//for a given marker, this loop does random permutations of those genotypes then classifies them 
				//using our algorithm that returns a score
				//after this for loop finishes, we have up to 1000 scores for a given marker
				//we then take the highest score to be associated with the marker
				markerScores.clear();
				// Five trials per distinct genotype, capped at 1000. Example: 3 genotypes give 125
				// shuffles, while 5 or more give 1000. With no genotypes it still runs once, so
				// markerScores is never empty.
				steps = Math.pow( 5 , sortedGenotypesIds.size() );
				if( steps > 1000 ){
					steps = 1000;
				}
				
				for( int o=0; o<steps; o++ ){
					//so we don't mess with our original map it is cloned to the temp one which gets 
					//messed around with
					cloneEmptyMap = new HashMap<Integer, HashMap<String, Double>>();
					// A shallow copy is enough because the inner maps are only read; removing a
					// class from cloneEmptyMap leaves emptyMap whole for the next permutation.
					for( int i=0; i<emptyMap.size(); i++ ){
						cloneEmptyMap.put( i , emptyMap.get( i ) );
					}
					//this is to permutate on a different basis every time loop is used, otherwise essentially
					//we will be getting the same permutation
					seed = System.nanoTime();
					Collections.shuffle( sortedGenotypesIds , new Random(seed) );
					correctRatio = 0;
					copyOfIncorrectRatio = 0;
					score = 0;
					min = 0;
					
					//here we do a reordering for each genotype in a fashion that the top scoring 
					//class is on top and we end up with list for each genotype in a decreasing fashion
					//then match ordering with actual locations to make the list exact ordering
					//the class chosen for a genotype is deleted from the hashmap
					filledPosition.clear();
					for( int k=0; k<sortedGenotypesIds.size(); k++ ){
						listOfProportions.clear();
						sum5 = 0;
						for( int i=0; i<labels.size(); i++ ){
							if( cloneEmptyMap.containsKey( i ) ){
								HashMap<String, Double> x = cloneEmptyMap.get( i );
								if( x.containsKey( sortedGenotypesIds.get( k ) ) ){
									listOfProportions.add( sum5 , x.get( sortedGenotypesIds.get( k ) ) );
									sum5++;
								}
							}
						}
						Collections.sort(listOfProportions, Collections.reverseOrder());
						
						reordered.clear();
						filledPosition = new ArrayList<Integer>(); //reseting for next iteration
						// Classes are matched to the counts sorted in decreasing order.
						// filledPosition stops one class from filling two slots when counts tie.
						for( int i=0; i<listOfProportions.size(); i++ ){
							for( int j=0; j<labels.size(); j++ ){
								if( cloneEmptyMap.containsKey( j ) ){
									HashMap<String, Double> x = cloneEmptyMap.get( j );
									if( x.containsKey( sortedGenotypesIds.get( k ) ) ){
										if( x.get( sortedGenotypesIds.get( k ) ).equals( listOfProportions.get( i ) ) ){
											if( !filledPosition.contains( j ) ){
												reordered.add( i , j );
												filledPosition.add( j );
												break;
											}
										}
									}
								}
							}
						}
						double temp = 0, margin = 0;
						HashMap<String, Double> x = new HashMap<String, Double>();
						sum4 = 0;
						min = 0;
						Set keySet2 = null;
						Iterator it2 = null;
						String k1 = "";
						int z = 0;
						for( int j=0; j<reordered.size(); j++ ){
							x = new HashMap <String, Double>();
							if( cloneEmptyMap.containsKey( reordered.get( j ) ) ){
								x = cloneEmptyMap.get( reordered.get( j ) );
								temp = x.get( "sum" );
								//if the map contains the genotype and if that genotype is 
								//in maximum chance in the map
								if( x.containsKey( sortedGenotypesIds.get( k ) ) && ( ( x.get( sortedGenotypesIds.get( k ) ) / temp ) >= min ) && x.get( sortedGenotypesIds.get( k ) ) > sum4 ){
									sum4 = x.get( sortedGenotypesIds.get( k ) );
								
									keySet2 = x.keySet();
									it2 = keySet2.iterator();
									margin = 0;
									//here we do something trying to find out probability of incorrect classification such that we have a ratio to compare to our correct classification
									//alternatively we can say we are trying to find margin for incorrect classification so we compare that
									while(it2.hasNext()){
										k1 = it2.next().toString();
										if( !k1.equals( sortedGenotypesIds.get( k ) ) && !k1.equals( "sum" ) && !uniqueGenotypes.containsKey( k1 ) ){
											margin += x.get( k1 );
										}
									}
								
									// the best proportion of this genotype so far
									min = sum4 / temp;
									margin = margin / temp;
									z = reordered.get( j );
								}
							}
						}
						//if a class was found for this genotype, the class z is removed from the hashmap
						//so it is not looked at anymore for the following genotypes
						if( reordered.size() > 0 ){
							// The chosen class is taken out so later genotypes in this permutation
							// cannot claim it. The result therefore depends on genotype order,
							// which is why the order is shuffled.
							cloneEmptyMap.remove( z );
							correctRatio = correctRatio + min;
							copyOfIncorrectRatio = copyOfIncorrectRatio + margin;
							if( (correctRatio+copyOfIncorrectRatio) > 0 ){
								// score adds a running term after every assigned genotype. Example:
								// correctRatio=0.8 and incorrect=0.2 give (0.8-0.066)/1.0 = 0.734. The
								// guard avoids dividing by zero.
								score = score + (correctRatio-0.33*copyOfIncorrectRatio)/(correctRatio+copyOfIncorrectRatio);
							}
						}
					}
					reordered = new ArrayList<Integer>( cloneEmptyMap.keySet() );
					
					//for each class left over, adding its highest non-unique genotype proportion to the incorrect ratio
					double temp = 0, x1 = 0;
					HashMap<String, Double> x = new HashMap<String, Double>();
					ArrayList<String> categories = null;
					for( int j=0; j<reordered.size(); j++ ){
						x = new HashMap <String, Double>();
						min = 0;
						temp = 0;
						x1 = 0;
						x = cloneEmptyMap.get( reordered.get( j ) );
						categories = new ArrayList<String>( x.keySet() );
						temp = x.get( "sum" );
						for( int h=0; h<categories.size(); h++ ){
							if( !categories.get( h ).equals( "sum" ) && !uniqueGenotypes.containsKey( categories.get( h ) ) ){
								x1 = x.get( categories.get( h ) );
								if( x1 > min ){
									min = x1;
								}
							}
						}
						copyOfIncorrectRatio += min/temp;
					}
				
					if( (correctRatio+copyOfIncorrectRatio) > 0 ){
						score = score + (correctRatio-0.33*copyOfIncorrectRatio)/(correctRatio+copyOfIncorrectRatio);
					}
					
					// Scores are clamped at zero.
					if( score < 0 ){
						score = 0;
					}
					markerScores.add( score );
				}
				
				// After the ascending sort, the last element is the marker's best score over all
				// permutations.
				Collections.sort(markerScores);
				outputWriter.write( splittedLine[ 0 ] + "\t" + splittedLine[ 1 ] + "\t" + splittedLine[ 2 ] + "\t" + markerScores.get( markerScores.size()-1 ) + "\t" + splittedLine[ splittedLine.length-1 ] + "\n" );
			}
		
			markerMapReader.close();
			outputWriter.flush();
			outputWriter.close();
			
			// The temp file is read twice: first to gather every score, since each p-value needs
			// all of them.
			markerMapReader= new BufferedReader( new FileReader( outputPath + "_temp") );
			ArrayList<Double> genotypesScoreRatio = new ArrayList<Double>();
			
			while( ( line = markerMapReader.readLine() ) != null ){ //for each marker
				splittedLine = line.split( "\t" );
				// The score is second to last because each temp row ends with the score and then
				// the copied last input column.
				genotypesScoreRatio.add( Double.parseDouble( splittedLine[splittedLine.length-2] ) );
			}
		
			markerMapReader.close();
			
			markerMapReader= new BufferedReader( new FileReader( outputPath + "_temp") );
			double referenceRatio = 0;
			sum1 = 0;
			
			outputWriterFinal.write( "Chromosome" + "\t" + "Start" + "\t" + "End" + "\t" + "Score" + "\t" + "numberOfMarkers" + "\t" + "p-value" + "\n" );
			
			while( ( line = markerMapReader.readLine() ) != null ){ //for each marker
				splittedLine = line.split( "\t" );
				referenceRatio = Double.parseDouble( splittedLine[splittedLine.length-2] );
				//assigning a p-value for each marker
				sum1 = 0;
				for( int i=0; i<genotypesScoreRatio.size(); i++ ){
					//count the markers scoring higher than the current one
					if( genotypesScoreRatio.get( i ) > referenceRatio ){
						sum1++;
					}
				}
				
				//the fraction of markers with a higher score is the "probability"
				outputWriterFinal.write( line + "\t" + sum1/genotypesScoreRatio.size() + "\n" );
			}

			outputWriterFinal.flush();
			outputWriterFinal.close();
		}
		catch( Exception Ex ){
			// Any failure, including a short or malformed line, is only printed; nothing reaches
			// the caller.
			Ex.printStackTrace();
		}
	}
}
