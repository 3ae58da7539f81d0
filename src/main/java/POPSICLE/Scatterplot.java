/*
 * Shows a JavaFX scatter chart of two-column numeric data read from a file. main stores the path
 * in the static dataFile before launch, because start runs on an instance that JavaFX creates and
 * reads the path from there. Each line after the one equal to "@data" is split on commas, and its
 * first two fields become one point.
 */
package POPSICLE;

import java.io.BufferedReader;
import java.io.FileReader;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.ScatterChart;
import javafx.scene.chart.XYChart;
import javafx.stage.Stage;

public class Scatterplot extends Application{

	public static String dataFile="";

	public void start(Stage stage) {
		try
		{
			stage.setTitle("Data depicted using principal component Analysis");

			String line ="";
			int flg=0;
			String[]elems= null;
			
			BufferedReader bufread = new BufferedReader(new FileReader(dataFile));

			Double X=0.0,Y=0.0;
			XYChart.Series series1 = new XYChart.Series();
			double min1=100000,max1=-100000,min2=100000,max2=-100000;
			//Getting minimum and max value of X-Axis and Y-Axis
			series1.setName("Samples");
			while((line=bufread.readLine())!=null)
			{
				// flg is set only after this test, so the "@data" line itself is never parsed as a
				// point.
				if(flg==1)
				{
					elems=line.split(",");
					X=Double.parseDouble(elems[0]);
					if(X<min1)
					{
						min1=X;
					}
					if(X>max1)
					{
						max1=X;
					}
					Y=Double.parseDouble(elems[1]);
					if(Y<min2)
					{
						min2=Y;
					}
					if(Y>max2)
					{
						max2=Y;
					}
					series1.getData().add(new XYChart.Data(X,Y));
				}
				if(line.equals("@data"))
				{
					flg=1;
				}
			}

			//Creating Chart
			final NumberAxis xAxis = new NumberAxis(min1-10, max1+10, 10);
			// Both axes reach 10 units past the observed extremes, with a tick every 10 units.
			final NumberAxis yAxis = new NumberAxis(min2-10, max2+10, 10);
			final ScatterChart<Number,Number> sc = 
					new ScatterChart<Number,Number>(xAxis,yAxis);
			xAxis.setLabel("Principal Component 1");
			yAxis.setLabel("Principal Component 2");
			sc.setTitle("Data depicted using two principal components");
			sc.getData().addAll(series1);
			sc.setHorizontalZeroLineVisible(false);
			sc.setVerticalZeroLineVisible(false);
			Scene scene  = new Scene(sc, 500, 500);
			stage.setScene(scene);
			stage.show();
		}
		catch (Exception Ex)
		{
			Ex.printStackTrace();
		}

	}
	public static void main(String args[])
	{
		//args[0] : file with the component values listed after an "@data" line
		dataFile=args[0];
		launch(args);
	}
}
