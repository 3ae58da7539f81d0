/*
 * Runs Weka SimpleKMeans on an ARFF file once for each cluster count from minClusters to
 * maxClusters and writes each run's assignments to a tab-separated text file. Each run is scored
 * with a Dunn-style index, computed from the raw @DATA lines. The scoring methods group sample
 * indices by cluster id into semicolon-joined strings, average each cluster's attributes while
 * skipping "?" values, and compare how far apart the centroids are with how spread out each
 * cluster is. The recommended count is the highest-scoring run with at least three clusters.
 * Exceptions are caught and printed, so the index methods then return 0.
 */
package Solbeza;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import weka.clusterers.SimpleKMeans;
import weka.core.Instances;

public class PerformKmeansClustering 
{
	/**
	 * Holds no state; every method is static, so no instance is needed to call them.
	 */
	public PerformKmeansClustering() 
	{
	}

	/**
	 * This function clusters the feature vectors using K-means algorithm
	 * implemented in Weka and decides the ideal number of clusters
	 * @param ArffFile
	 * - It is the input the ARFF file which contains the feature vectors
	 * @param outputClusteringAssignments
	 * - It is the output clustering assignments file
	 * @param minClusters
	 * - It is the minimum number of clusters clustering is conducted for
	 * @param maxClusters
	 * - It is the maximum no. of clusters clustering is conducted for 
	 */
	public static void ClusteringUsingARFFfile(String ArffFile,String outputClusteringAssignments,int minClusters,int maxClusters)
	{
		try
		{
			// This first reader is closed at the start of the first pass. Each pass reopens the
			// file so that Instances parses it from the beginning.
			BufferedReader reader= new BufferedReader(new FileReader(ArffFile));
			Instances data = null;
			BufferedWriter writer= new BufferedWriter(new FileWriter(outputClusteringAssignments));
			//---One slot per tried number of clusters
			double[] dunnIndices=new double[Math.max(0,maxClusters-minClusters+1)];
			// cnt always equals ii-minClusters, so slot cnt of dunnIndices belongs to the current
			// cluster count.
			int cnt=0;
			// The output starts with this header, then has one assignment row per cluster count,
			// then the Metadata section.
			writer.write("minClusters\t"+minClusters+"\tmaxClusters\t"+maxClusters+"\n");
			//---Looping over the range of number of clusters
			for(int ii=minClusters;ii<maxClusters+1;ii++)
			{
				// A BufferedReader cannot be rewound once Instances has consumed it, so it is
				// closed and recreated for every cluster count.
				reader.close();
				reader= new BufferedReader(new FileReader(ArffFile));
				data = new Instances(reader);
				SimpleKMeans kmeans = new SimpleKMeans();
				//---Setting the number of clusters and the initialization options
				String[] options= new String[]{"-N",ii+"","-init","3","-M"};
				kmeans.setOptions(options);
		        // This is required to make sure instances are stored 
		        // in order, so we can track the assignments
		        kmeans.setPreserveInstancesOrder(true);
		        kmeans.buildClusterer(data);
		        System.out.println("Clustering using "+ii+" clusters");
		        //----Storing the cluster assignments
		        int[] assignments = kmeans.getAssignments();
		        // Element jj is the cluster id of the jj-th data row, in file order. Each row ends
		        // with a trailing tab before the newline.
		        for(int jj=0;jj<assignments.length;jj++)
		        {
		           writer.write(assignments[jj]+"\t");
		        }
		        writer.write("\n");
		        
		        //---Accessing the function to calculate DunnIndex on the cluster index
		        double index=DunnIndex(assignments,ArffFile);
				// Slot cnt corresponds to cluster count minClusters+cnt.
				dunnIndices[cnt]=index;
				// If maxClusters is below minClusters, the loop never runs, dunnIndices is empty
				// and the recommendation falls back to minClusters.
				cnt++;
				reader.close();
			}
			//---Calculating some metadata statistics for determining the number of clusters
			writer.write("Metadata\n");
			// The search starts at 0 and uses a strict greater-than, so ties keep the smallest
			// count. If no eligible score is above 0, indexMaxVal stays 0 and minClusters is
			// recommended.
			double maxval=0;
			int indexMaxVal=0;
			//----Choosing the number of clusters with maximum Dunn Index----//
			for(int ii=0;ii<dunnIndices.length;ii++)
			{
				// Only runs with three or more clusters can be recommended. With minClusters=2 and
				// maxClusters=5, slot 0 (two clusters) is written below but never chosen.
				if(ii+minClusters>2)
				{
					if(dunnIndices[ii]>maxval)
					{
						indexMaxVal=ii;
						maxval=dunnIndices[ii];
					}
				}
				writer.write("The Dunn index for "+(ii+minClusters)+" clusters is:"+dunnIndices[ii]+"\n");
			}
			// The last line is the bare cluster count after "Clusters", with no trailing newline.
			// It is the final token of the file.
			writer.write("Based on these indices, we recommend the number of clusters to be :"+(indexMaxVal+minClusters)+". See if you agree.\n");
			writer.write("Clusters\n"+(indexMaxVal+minClusters));
			writer.flush();
			writer.close();
		}
		catch(Exception Ex)
		{
			// After an exception, the writer is not closed here, so buffered output may be lost.
			Ex.printStackTrace();
		}
	}
	/**
	 * @param clusterAssignments
	 * -Array with index as the feature vector sample no. and value as the assigned cluster
	 * @param featureVectors
	 * -Hashmap with key as the feature vector no. and value as the corresponding feature vector
	 * @return
	 * -dunnIndex
	 */
	public static double DunnIndex(int[] clusterAssignments,HashMap<Integer,String> featureVectors)
	{
		// Stays 0 unless the whole computation finishes. Any exception, such as a nonnumeric
		// attribute or a missing row, makes the method return 0.
		double dunnIndex=0;
		try
		{
			int ii=0;
			int jj=0;
			int kk=0;
			int ll=0;
			// Maps each cluster id to its member row indices. For example, assignments [1,0,1]
			// give {0:"1", 1:"0;2"}.
			HashMap<Integer,String> clusters=new HashMap<Integer, String>();
			//---Accumulating the samples in their corresponding clusters 
			//---in the clusters HashMap
			for(ii=0;ii<clusterAssignments.length;ii++)
			{
				if(clusters.containsKey(clusterAssignments[ii]))
				{
					clusters.put(clusterAssignments[ii], clusters.get(clusterAssignments[ii])+";"+ii);
				}
				else
				{
					clusters.put(clusterAssignments[ii], ii+"");
				}
			}
			String elems[]=null;
			String elems1[]=null;
			String elems2[]=null;
			//---This array list stores the pairwise distances within the current cluster
			ArrayList<Double> med_distance=new ArrayList<Double>();	
			//---This array list stores the median pairwise distance for each cluster
			ArrayList<Double> med_distances=new ArrayList<Double>();
			ArrayList<double[]> clusterMedians=new ArrayList<double[]>();
			int middle=0;
			double distance=0.0;
			double[] clusterMed=null;
			double[] denom=null;
			//---Calculation for each cluster by first calculating the mean
			//---attribute vector and then the median pairwise distance
			for(ii=0;ii<clusters.size();ii++)
			{
				elems=null;
				// Ids are looked up as 0..size-1, so cluster ids must be contiguous from 0. A gap
				// makes get return null, and the resulting exception yields 0.
				elems=clusters.get(ii).split(";");
				// A one-member cluster uses its own row as the centroid, with "?" read as 0.
				if(elems.length==1)
				{
					elems1=null;
					elems1=featureVectors.get(Integer.parseInt(elems[0])).split(",");
					clusterMed=new double[elems1.length];
					for(kk=0;kk<elems1.length;kk++)
					{
						if(!(elems1[kk].equals("?")))
						{
							clusterMed[kk]=Double.parseDouble(elems1[kk]);
						}
						else
						{
							clusterMed[kk]=0.0;
						}
					}
				}
				else
				{
					// For larger clusters, each attribute is summed only over members where it is
					// present. denom counts those members, so the mean ignores missing values
					// rather than treating them as zeros.
					for(kk=0;kk<elems.length;kk++)
					{
						if(kk==0)
						{
							elems1=null;
							elems1=featureVectors.get(Integer.parseInt(elems[kk])).split(",");
							clusterMed=new double[elems1.length];
							denom=new double[elems1.length];
							for(jj=0;jj<elems1.length;jj++)
							{
								if(!(elems1[jj].equals("?")))
								{
									clusterMed[jj]=Double.parseDouble(elems1[jj]);
									denom[jj]=1.0;
								}
								else
								{
									clusterMed[jj]=0.0;
									denom[jj]=0.0;
								}
							}
						}
						else
						{
							elems1=null;
							elems1=featureVectors.get(Integer.parseInt(elems[kk])).split(",");
							for(jj=0;jj<elems1.length;jj++)
							{
								if(!(elems1[jj].equals("?")))
								{
									clusterMed[jj]=clusterMed[jj]+Double.parseDouble(elems1[jj]);
									denom[jj]=denom[jj]+1;
								}
							}
						}
					}
					// The loop bound comes from the last member's row, so every row must have the
					// same number of comma-separated fields.
					for(jj=0;jj<elems1.length;jj++)
					{
						// An attribute missing in every member gets a centroid value of 0.
						if(denom[jj]==0.0)
						{
							clusterMed[jj]=0.0;
						}
						else
						{
							clusterMed[jj]=clusterMed[jj]/(denom[jj]);
						}
					}
				}
				clusterMedians.add(clusterMed);
				med_distance=new ArrayList<Double>();
				if(elems.length!=1)
				{
					// Visits each unordered pair once, so a cluster of n members gives n(n-1)/2
					// squared distances, with no square root taken.
					for(jj=0;jj<elems.length-1;jj++)
					{
						for(kk=jj+1;kk<elems.length;kk++)
						{
							distance=0.0;
							elems1=null;
							elems2=null;
							elems1=featureVectors.get(Integer.parseInt(elems[jj])).split(",");
							elems2=featureVectors.get(Integer.parseInt(elems[kk])).split(",");
							for(ll=0;ll<elems1.length;ll++)
							{
								// An attribute missing in either row adds nothing to that pair's
								// distance.
								if(!(elems1[ll].equals("?")) && !(elems2[ll].equals("?")))
								{
									distance=distance+(Math.pow((Double.parseDouble(elems1[ll])-Double.parseDouble(elems2[ll])),2));
								}
							}
							med_distance.add(distance);
						}
					}
					Collections.sort(med_distance);
					if(med_distance.size()==1)
					{
						med_distances.add(ii,med_distance.get(0));
					}
					else
					{
						// Takes the element at size/2 of the sorted list. With 3 pairs this is
						// index 1, the true median. With 6 pairs (4 members) it is index 3, the
						// upper of the two middle values.
						middle=med_distance.size()/2;
						med_distances.add(ii,med_distance.get(middle));
					}
				}
				else
				{
					// Single-member clusters add 0 spread, which keeps one entry per cluster in
					// med_distances.
					med_distances.add(0.0);
				}
			}
			double temp=0.0;
			// This starting value is returned unchanged as the separation when there is only one
			// cluster, because the pair loop then never runs.
			double minDistance=10000000.0;
			for(ii=0;ii<(clusterMedians.size())-1;ii++)
			{
				for(jj=ii+1;jj<clusterMedians.size();jj++)
				{
					temp=0.0;
					clusterMed=clusterMedians.get(ii);
					denom=clusterMedians.get(jj);
					for(kk=0;kk<clusterMed.length;kk++)
					{
						temp=temp+Math.pow(clusterMed[kk]-denom[kk],2);
					}
					if(temp<minDistance)
					{
						minDistance=temp;
					}
				}
			}
			Collections.sort(med_distances);
			// The largest median spread is the denominator. If every cluster has zero spread, the
			// raw minimum separation is used. Example: centroids (0,0) and (3,4) are 25 apart
			// squared, and with a largest spread of 5 the index is 5.
			if(med_distances.get(med_distances.size()-1)==0.0)
			{
				dunnIndex=minDistance;
			}
			else
			{
				dunnIndex=minDistance/((med_distances.get(med_distances.size()-1)));
			}
			return dunnIndex;
		}
		catch(Exception Ex)
		{
			Ex.printStackTrace();
		}
		return dunnIndex;
	}
	/**
	 * Computes a Davies-Bouldin-style score from the same ARFF rows. Each cluster gets a mean
	 * vector and a scatter S. A ratio R is stored for every ordered pair of clusters, and the
	 * result is the average over clusters of each one's largest R.
	 */
	private static double DaviesBouldin(int[] clusterAssignments,String ArffFile)
	{
		double dbIndex=0.0;
		try
		{
			int ii=0;
			int jj=0;
			int kk=0;
			// Groups row indices by cluster id exactly as in DunnIndex.
			HashMap<Integer,String> clusters=new HashMap<Integer, String>();
			for(ii=0;ii<clusterAssignments.length;ii++)
			{
				if(clusters.containsKey(clusterAssignments[ii]))
				{
					clusters.put(clusterAssignments[ii], clusters.get(clusterAssignments[ii])+";"+ii);
				}
				else
				{
					clusters.put(clusterAssignments[ii], ii+"");
				}
			}
			BufferedReader reader= new BufferedReader(new FileReader(ArffFile));
			String line="";
			String elems[]=null;
			int flg=0;
			int cntr=0;
			HashMap<Integer,String> featureVectors=new HashMap<Integer, String>();
			// Rows are numbered from 0 starting with the line after one that equals "@DATA" when
			// uppercased. The flag is tested before the match, so the marker line itself is never
			// stored.
			while((line=reader.readLine())!=null)
			{
				if(flg==1)
				{
					featureVectors.put(cntr,line);
					cntr++;
				}
				if(line.toUpperCase().equals("@DATA"))
				{
					flg=1;
				}
			}
			HashMap<Integer,double[]> clusterAverages=new HashMap<Integer, double[]>();
			double[] clAvg=null;
			double[] denom=null;
			String[] elems1=null;
			//---Picking each cluster and calculating the cluster Average 
			for(ii=0;ii<clusters.size();ii++)
			{
				// As in DunnIndex, cluster ids must run 0..size-1 without gaps.
				elems=null;
				elems=clusters.get(ii).split(";");
				for(jj=0;jj<elems.length;jj++)
				{
					elems1=null;
					elems1=featureVectors.get(Integer.parseInt(elems[jj])).split(",");
					if(jj==0)
					{
						clAvg=new double[elems1.length];
						denom=new double[elems1.length];
						for(kk=0;kk<elems1.length;kk++)
						{
							if(elems1[kk].equals("?"))
							{
								clAvg[kk]=0.0;
								denom[kk]=0.0;
							}
							else
							{
								clAvg[kk]=Double.parseDouble(elems1[kk]);
								denom[kk]=1.0;
							}
						}
					}
					else
					{
						for(kk=0;kk<elems1.length;kk++)
						{
							if(!(elems1[kk].equals("?")))
							{
								clAvg[kk]=clAvg[kk]+Double.parseDouble(elems1[kk]);
								denom[kk]=denom[kk]+1.0;
							}
						}
					}
				}
				for(kk=0;kk<elems1.length;kk++)
				{
					if(denom[kk]!=0.0)
					{
						clAvg[kk]=clAvg[kk]/(denom[kk]);
					}
					else
					{
						clAvg[kk]=0.0;
					}
				}
				clusterAverages.put(ii,clAvg);
			}
			//---Calculating the cluster Scatter
			double presInd=0.0;
			double clusterInd=0.0;
			// S[ii] is the square root of the mean squared distance from the cluster's members to
			// its average, counting only attributes present in each member.
			double[] S=new double[clusters.size()];
			
			for(ii=0;ii<clusters.size();ii++)
			{
				elems=null;
				elems=clusters.get(ii).split(";");
				clusterInd=0.0;
				for(jj=0;jj<elems.length;jj++)
				{
					elems1=null;
					elems1=featureVectors.get(Integer.parseInt(elems[jj])).split(",");
					presInd=0.0;
					for(kk=0;kk<elems1.length;kk++)
					{
						if(!(elems1[kk].equals("?")))
						{
							presInd=presInd+Math.pow((clusterAverages.get(ii)[kk]-Double.parseDouble(elems1[kk])),2);
						}
					}
					clusterInd=clusterInd+presInd;
				}
				clusterInd=clusterInd/(elems.length);
				S[ii]=Math.sqrt(clusterInd);
			}
			
			//---Calculation of the cluster separation
			HashMap<String,Double> R=new HashMap<String, Double>();
			// R is keyed "i_j" for each ordered pair of distinct clusters and holds the sum of
			// their scatters divided by a separation taken from clusterAverages.
			for(ii=0;ii<clusters.size();ii++)
			{
				for(jj=0;jj<clusters.size();jj++)
				{
					if(ii!=jj)
					{
						clAvg=clusterAverages.get(ii);
						denom=clusterAverages.get(jj);
						for(kk=0;kk<clAvg.length;kk++)
						{
							presInd=presInd+Math.pow(clAvg[kk]-denom[kk],2);
						}
						presInd=Math.sqrt(presInd);
						R.put(ii+"_"+jj,((S[ii]+S[jj])/presInd));
					}
				}
			}
			double maxval=10000000.0;
			//D1 stores the maximum values possible for each cluster combined with other clusters
			double[] D1=new double[clusters.size()];
			// With a single cluster, R is empty, D1[0] stays 0 and the score is 0.
			for(ii=0;ii<clusters.size();ii++)
			{
				maxval=0.0;
				//--This loop determines the maximum Rij value for cluster ii
				for(jj=0;jj<clusters.size();jj++)
				{
					if(ii!=jj)
					{
						if(R.get(ii+"_"+jj)>maxval)
						{
							maxval=R.get(ii+"_"+jj);
						}
					}
				}
				D1[ii]=maxval;
			}
			for(ii=0;ii<clusters.size();ii++)
			{
				dbIndex=dbIndex+D1[ii];
			}
			//---We divide the sum of maximum Rij values by the number of clusters
			dbIndex=dbIndex/(clusters.size());
			// The value is the mean of D1 over all clusters.
			return dbIndex;
		}
		catch(Exception Ex)
		{
			Ex.printStackTrace();
		}
		return dbIndex;
	}
	/**
	 * Same Dunn-style computation as the HashMap overload, but it builds the row map itself from
	 * the file, so it can be called with just the path and the assignments.
	 */
	public static double DunnIndex(int[] clusterAssignments,String ArffFile)
	{
		double dunnIndex=0;
		try
		{
			int ii=0;
			int jj=0;
			int kk=0;
			int ll=0;
			HashMap<Integer,String> clusters=new HashMap<Integer, String>();
			for(ii=0;ii<clusterAssignments.length;ii++)
			{
				if(clusters.containsKey(clusterAssignments[ii]))
				{
					clusters.put(clusterAssignments[ii], clusters.get(clusterAssignments[ii])+";"+ii);
				}
				else
				{
					clusters.put(clusterAssignments[ii], ii+"");
				}
			}
			// Every line after "@DATA" gets the next number, including blank or comment lines.
			// Such lines shift the numbering away from Weka's instance order and will fail numeric
			// parsing.
			BufferedReader reader = new BufferedReader(new FileReader(ArffFile));
			String line="";
			int flg=0;
			int cntr=0;
			HashMap<Integer,String> featureVectors=new HashMap<Integer, String>();
			while((line=reader.readLine())!=null)
			{
				if(flg==1)
				{
					featureVectors.put(cntr,line);
					cntr++;
				}
				// The marker must be alone on its line, since trailing spaces or other text defeat
				// the equality test.
				if(line.toUpperCase().equals("@DATA"))
				{
					flg=1;
				}
			}
			reader.close();
			String elems[]=null;
			String elems1[]=null;
			String elems2[]=null;
			ArrayList<Double> med_distance=new ArrayList<Double>();
			ArrayList<Double> med_distances=new ArrayList<Double>();
			ArrayList<double[]> clusterMedians=new ArrayList<double[]>();
			int middle=0;
			double distance=0.0;
			double[] clusterMed=null;
			double[] denom=null;
			// From here on, the steps match the HashMap overload: centroids from the present
			// values, median pairwise squared spread, minimum centroid separation, then the ratio.
			for(ii=0;ii<clusters.size();ii++)
			{
				elems=null;
				elems=clusters.get(ii).split(";");
				if(elems.length==1)
				{
					elems1=null;
					elems1=featureVectors.get(Integer.parseInt(elems[0])).split(",");
					clusterMed=new double[elems1.length];
					for(kk=0;kk<elems1.length;kk++)
					{
						if(!(elems1[kk].equals("?")))
						{
							clusterMed[kk]=Double.parseDouble(elems1[kk]);
						}
						else
						{
							clusterMed[kk]=0.0;
						}
					}
				}
				else
				{
					for(kk=0;kk<elems.length;kk++)
					{
						if(kk==0)
						{
							elems1=null;
							elems1=featureVectors.get(Integer.parseInt(elems[kk])).split(",");
							clusterMed=new double[elems1.length];
							denom=new double[elems1.length];
							for(jj=0;jj<elems1.length;jj++)
							{
								if(!(elems1[jj].equals("?")))
								{
									clusterMed[jj]=Double.parseDouble(elems1[jj]);
									denom[jj]=1.0;
								}
								else
								{
									clusterMed[jj]=0.0;
									denom[jj]=0.0;
								}
							}
						}
						else
						{
							elems1=null;
							elems1=featureVectors.get(Integer.parseInt(elems[kk])).split(",");
							for(jj=0;jj<elems1.length;jj++)
							{
								if(!(elems1[jj].equals("?")))
								{
									clusterMed[jj]=clusterMed[jj]+Double.parseDouble(elems1[jj]);
									denom[jj]=denom[jj]+1;
								}
							}
						}
					}
					for(jj=0;jj<elems1.length;jj++)
					{
						if(denom[jj]==0.0)
						{
							clusterMed[jj]=0.0;
						}
						else
						{
							clusterMed[jj]=clusterMed[jj]/(denom[jj]);
						}
					}
				}
				clusterMedians.add(clusterMed);
				med_distance=new ArrayList<Double>();
				if(elems.length!=1)
				{
					for(jj=0;jj<elems.length-1;jj++)
					{
						for(kk=jj+1;kk<elems.length;kk++)
						{
							distance=0.0;
							elems1=null;
							elems2=null;
							elems1=featureVectors.get(Integer.parseInt(elems[jj])).split(",");
							elems2=featureVectors.get(Integer.parseInt(elems[kk])).split(",");
							for(ll=0;ll<elems1.length;ll++)
							{
								if(!(elems1[ll].equals("?")) && !(elems2[ll].equals("?")))
								{
									distance=distance+(Math.pow((Double.parseDouble(elems1[ll])-Double.parseDouble(elems2[ll])),2));
								}
							}
							med_distance.add(distance);
						}
					}
					// The median is the element at size/2 of the sorted pairwise distances.
					// Two-member clusters have exactly one pair, which is used directly.
					Collections.sort(med_distance);
					if(med_distance.size()==1)
					{
						med_distances.add(ii,med_distance.get(0));
					}
					else
					{
						middle=med_distance.size()/2;
						med_distances.add(ii,med_distance.get(middle));
					}
				}
				else
				{
					med_distances.add(0.0);
				}
			}
			double temp=0.0;
			// If only one cluster exists, this value survives and becomes the returned index,
			// since all spreads then come from that cluster alone.
			double minDistance=10000000.0;
			for(ii=0;ii<(clusterMedians.size())-1;ii++)
			{
				for(jj=ii+1;jj<clusterMedians.size();jj++)
				{
					temp=0.0;
					clusterMed=clusterMedians.get(ii);
					denom=clusterMedians.get(jj);
					for(kk=0;kk<clusterMed.length;kk++)
					{
						temp=temp+Math.pow(clusterMed[kk]-denom[kk],2);
					}
					if(temp<minDistance)
					{
						minDistance=temp;
					}
				}
			}
			Collections.sort(med_distances);
			// Sorting puts the largest median spread last. A largest spread of 0 means every
			// cluster is a singleton or made of identical rows, and the separation is returned
			// undivided.
			if(med_distances.get(med_distances.size()-1)==0.0)
			{
				dunnIndex=minDistance;
			}
			else
			{
				dunnIndex=minDistance/((med_distances.get(med_distances.size()-1)));
			}
			return dunnIndex;
		}
		catch(Exception Ex)
		{
			Ex.printStackTrace();
		}
		return dunnIndex;
	}

}
